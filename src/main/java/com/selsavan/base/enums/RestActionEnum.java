/*
 * Names the rest actions that permission checks compare against; chat is the only one.
 */
package com.selsavan.base.enums;

/**
 * Rest actions a user's permissions name, as the app checks them.
 */
public enum RestActionEnum {
    chat
}
