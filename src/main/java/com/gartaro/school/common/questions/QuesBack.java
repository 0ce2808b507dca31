/*
 * Holds the request and response shapes for submitting and fetching a student's answers to a
 * question set. Request carries the subject, set, student, class and work ids plus the answers as
 * a JSON string in data. QuesbackRequest carries the same ids without answers. Result returns the
 * account, the per-question answer records, the knowledge rates and the class average rates by
 * difficulty.
 */
package com.gartaro.school.common.questions;

import com.google.gson.Gson;
import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.extra.QuesbackObj;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.personal.model.DiffRate;
import com.gartaro.school.common.personal.model.KnowledgeRate;

import framework.utils.GsonGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public class QuesBack {

	public static class Request {
		// 科目id
		public int subjectId;
		// 试题集id
		public int qsetId;
		// 学生id
		public int studentId;
		public int classId;
		public int stuworkId;
		// json格式的答题数据
		public String data;

		public int rootId;
		public int schoolId;

		/**
		 * data, rootId and schoolId keep their defaults (null and 0) with this constructor.
		 */
		public Request(int subjectId, int qsetId, int studentId, int classId, int stuworkId) {
			this.subjectId = subjectId;
			this.qsetId = qsetId;
			this.studentId = studentId;
			this.classId = classId;
			this.stuworkId = stuworkId;
		}

		public Request(int subjectId, int qsetId, int studentId,
				Collection<QuesbackObj> quesbacks, int classId, int stuworkId,
				int rootId, int schoolId) {
			this.subjectId = subjectId;
			this.qsetId = qsetId;
			this.studentId = studentId;
			
			// The whole collection is serialized to one JSON array string, so data holds JSON text
			// and not a nested object.
			Gson gson = GsonGenerator.generate();
			this.data = gson.toJson(quesbacks);
			
			this.classId = classId;
			this.stuworkId = stuworkId;
			this.rootId = rootId;
			this.schoolId = schoolId;
		}
	}

	public static class QuesbackRequest {
		// 科目id
		public int subjectId;
		// 试题集id
		public int qsetId;
		// 学生id
		public int studentId;
		public int classId;
		public int stuworkId;

		public QuesbackRequest(int subjectId, int qsetId, int studentId,
				int classId, int stuworkId) {
			this.subjectId = subjectId;
			this.qsetId = qsetId;
			this.studentId = studentId;
			this.classId = classId;
			this.stuworkId = stuworkId;
		}

	}

	/**
	 * AnalysisActivity reads this from intent extras and searches quesbackList once per question.
	 * classAvgRateList is a TreeSet, so its order and duplicate handling follow DiffRate's
	 * ordering.
	 */
	@SuppressWarnings("serial")
	public class Result extends BaseResult implements Serializable {
		public Tstuacct stuacct;
		public ArrayList<QuesbackObj> quesbackList;
		public List<KnowledgeRate> knowRateList;
		public TreeSet<DiffRate> classAvgRateList;
	}
}
