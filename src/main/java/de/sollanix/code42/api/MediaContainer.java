/*
 * Something that carries a list of Media that can be set and read.
 */
package de.sollanix.code42.api;

import de.sollanix.code42.model.Media;

import java.util.List;

public interface MediaContainer {
    public void setMultimedia(List<Media> medias);

    public List<Media> getMultimedia();

}
