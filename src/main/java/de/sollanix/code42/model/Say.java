package de.sollanix.code42.model;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * An entry of a dialog station's dialog tree. It is only parsed; its content is not read, so it
 * is not strict.
 */
@Root(strict = false)
public class Say implements Serializable {

    private static final long serialVersionUID = 1L;
}
