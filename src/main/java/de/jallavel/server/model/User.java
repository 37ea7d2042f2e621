/*
 * Defines an empty serializable type passed to each context and bookmark method of ServerStories.
 */
package de.jallavel.server.model;

import java.io.Serializable;

public class User implements Serializable {
  private static final long serialVersionUID = 1L;
}
