/*
 * Wraps lists read from JSON keys qdet and tdet.
 */
package com.quanenia.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TestPayload {
    @Expose
    private List<TestDetail> qdet;
    @Expose
    private List<Question> tdet;

}
