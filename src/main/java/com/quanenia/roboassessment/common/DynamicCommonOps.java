package com.quanenia.roboassessment.common;

/**
 * The series list's presenter; the list calls nothing on it yet.
 */
public class DynamicCommonOps {
}
