package com.alneria.aogeya.utils;

/**
 * An image of the comment form (only declared as a list type).
 */
public class ImageBean {
}
