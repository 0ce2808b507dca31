/*
 * Serializable student record whose numbers are primitive ints, so unset values read as 0. The
 * studentInfo string carries extra JSON that getInfo parses into the nested Info type and setInfo
 * writes back, so callers edit it as an object rather than as text. copy gives a separate record
 * with the same field values.
 */
package com.gartaro.school.common.model.user;

import framework.utils.GsonGenerator;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;

public class Tstudent implements Serializable {
	public int studentId;
	public String studentNo;
	public String studentPwd;
	public String studentAspwd;
	public String studentName;
	public int studentSex;
	public String studentPhone;
	public String studentMail;
	public String studentQq;
	public int studentStage;
	public int areaId;
	public int classId;
	public int studentTowho;
	public String studentPic; // 用户头像资源
	public String studentInfo; // jsonobj 格式：{"subjectKnowtreeList":[{"subjectId":...,"knowrootId":...},...]}
	public Timestamp studentCtime;
	public Timestamp studentUptime;
	public int studentStatus;
	
	/**
	 * Copies all 18 fields one by one, so a new field must be added here too. Strings and both
	 * Timestamps are shared references, and Timestamp is mutable, so calling setTime on one
	 * record's Timestamp also changes the copy.
	 */
	public Tstudent copy() {
		Tstudent stu = new Tstudent();
		stu.areaId = areaId;
		stu.studentPic = studentPic;
		stu.studentNo = studentNo;
		stu.studentUptime = studentUptime;
		stu.studentCtime = studentCtime;
		stu.studentStage = studentStage;
		stu.studentName = studentName;
		stu.studentPwd = studentPwd;
		stu.studentInfo = studentInfo;
		stu.studentQq = studentQq;
		stu.classId = classId;
		stu.studentAspwd = studentAspwd;
		stu.studentSex = studentSex;
		stu.studentPhone = studentPhone;
		stu.studentId = studentId;
		stu.studentStatus = studentStatus;
		stu.studentMail = studentMail;
		stu.studentTowho = studentTowho;
		return stu;
	}
	
	/**
	 * Parses studentInfo again on every call with whatever GsonGenerator.generate() returns, so
	 * changes made to the returned Info are kept only after it is passed to setInfo.
	 */
	public Info getInfo() {
		return GsonGenerator.generate().fromJson(studentInfo, Info.class);
	}
	
	/**
	 * Overwrites the whole studentInfo string. Info declares only subjectKnowtreeList, so a round
	 * trip through getInfo and setInfo keeps only that key.
	 */
	public void setInfo(Info info) {
		studentInfo = GsonGenerator.generate().toJson(info);
	}
	
	/**
	 * Object form of studentInfo: each Item pairs a subjectId with a knowrootId, both primitive
	 * ints.
	 */
	public static class Info {
		public ArrayList<Item> subjectKnowtreeList;
		
		public static class Item {
			public int subjectId;
			public int knowrootId;
		}
	}
}
