/*
 * Names the five dashboard block types; each value's position in the enum is its ordinal.
 */
package com.selsavan.openlms.enums;

/**
 * The blocks of the home dashboard, as the server names them.
 */
public enum ContentType {
    SLIDER,
    BANNER,
    NOTICE_BOARD,
    H_SCROLL1,
    H_SCROLL2
}
