package com.pelviria;

/**
 * Marker type with no members; screens implementing it are identified by instanceof.
 */
public interface HideableChatScreen {
}
