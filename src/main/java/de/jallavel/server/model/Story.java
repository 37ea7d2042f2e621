/*
 * Serializable record of one story, an id and a name, both null until set; StoryList carries a
 * list of them from the story server.
 */
package de.jallavel.server.model;

import java.io.Serializable;

public class Story implements Serializable {
  private static final long serialVersionUID = 1L;

  private String id = null;
  private String name = null;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
