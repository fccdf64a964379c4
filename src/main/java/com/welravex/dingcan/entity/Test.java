/*
 * Declares an empty public class with no members or behaviour beyond Object's.
 */
package com.welravex.dingcan.entity;

public class Test {
}
