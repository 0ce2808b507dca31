/*
 * Declares an empty public class that holds no state and no behaviour.
 */
package com.gartaro.school.mobile.course;

public class TestDialog {}
