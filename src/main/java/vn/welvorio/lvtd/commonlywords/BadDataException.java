package vn.welvorio.lvtd.commonlywords;

/**
 * Thrown by DetailsParser on unbalanced field tags or an unpaired STX marker, and by
 * DetailCommonlyWord on an entry that fails to decrypt.
 */
public class BadDataException extends Exception {
}
