/*
 * Types for a video item call. The request names the subject, file and student ids, and the result
 * adds a student account to the common result fields.
 */
package com.gartaro.school.common.course.video;

import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.financial.Tstuacct;

public class VideoItem {
	
	public static class Request {
		public int subjectId;
		public int fileId;
		public int studentId;

		public Request(int subjectId, int fileId, int studentId) {
			this.subjectId = subjectId;
			this.fileId = fileId;
			this.studentId = studentId;
		}
	}

	public static class Result extends BaseResult {

		public Tstuacct stuacct;

	}

}
