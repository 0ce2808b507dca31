package com.gartaro.school.common.model.user;

import java.io.Serializable;
import java.sql.Timestamp;

public class Tteacher implements Comparable<Tteacher>, Serializable {
	public int teacherId;
	public String teacherNo;
	public String teacherPwd;
	public String teacherName; // 老师名字
	public Integer teacherSex; // 老师性别
	public String teacherPhone; // 老师手机
	public String teacherMail; // 老师邮箱
	public String teacherQq; // 老师qq
	
	public String teacherPic; // 老师头像
	public Integer teacherSeq; // 老师排序号
	public Integer schoolId; // 老师对应学校id
	public Integer teacherScore; // 老师的个人积分
	public Timestamp teacherCtime; // 存入时间
	public Timestamp teacherUptime; // 更新时间
	public Integer teacherType;
	public Integer teacherStage;
	public String teacherInfo;
	public Integer teacherStatus; // 状态
	
	/**
	 * By seq, a missing seq as 0; ties fall back to teacherId, so a TreeSet keeps teachers that
	 * share a seq.
	 */
	@Override
	public int compareTo(Tteacher another) {
		int ret = (teacherSeq == null ? 0 : teacherSeq) - (another.teacherSeq == null ? 0 : another.teacherSeq);
		return ret != 0 ? ret : teacherId - another.teacherId;
	}
}
