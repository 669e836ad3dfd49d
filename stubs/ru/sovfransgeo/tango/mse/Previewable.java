/*
 * Stand-in for the module specification editor (another program of the suite): what its preview
 * dialog can show.
 */
package ru.sovfransgeo.tango.mse;

/**
 * Something the preview dialog can show: a module specification.
 */
public interface Previewable {
}
