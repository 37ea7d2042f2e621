/*
 * Serializable holder of a list of Story entries, empty until replaced; StoryFromServer
 * deserializes one from the server's response body.
 */
package de.jallavel.server.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoryList implements Serializable {
  private static final long serialVersionUID = 1L;

  private List<Story> stories = new ArrayList<Story>();

  public List<Story> getStories() {
    return stories;
  }

  public void setStories(List<Story> stories) {
    this.stories = stories;
  }
}
