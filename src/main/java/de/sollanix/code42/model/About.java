package de.sollanix.code42.model;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * The quest's about element. It is only parsed; its content is not read, so it is not strict.
 */
@Root(strict = false)
public class About implements Serializable {

    private static final long serialVersionUID = 1L;
}
