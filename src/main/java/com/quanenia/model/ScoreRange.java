/*
 * Chapter subtype adding a name and Float min and max marks, which start null, so unboxing a bound
 * that was never set throws NullPointerException.
 */
package com.quanenia.model;

public class ScoreRange extends Chapter{


	String name;
	 Float minMarks;
	 Float maxMarks;
	
	
	 public String getName() {
			return name;
		}
		 public void setName(String name) {
			this.name = name;
		}
		 public Float getMinMarks() {
			return minMarks;
		}
		 public void setMinMarks(Float minMarks) {
			this.minMarks = minMarks;
		}
		 public Float getMaxMarks() {
			return maxMarks;
		}
		 public void setMaxMarks(Float maxMarks) {
			this.maxMarks = maxMarks;
		}
	
}
