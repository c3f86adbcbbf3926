package vn.welvorio.lvtd.commonlywords;

/**
 * Thrown by DetailsParser on unbalanced field tags or an unpaired STX marker.
 */
public class BadDataException extends Exception {
}
