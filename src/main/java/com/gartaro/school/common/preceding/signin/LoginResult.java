/*
 * Holds the parsed reply of the student login call: data for the signed-in student, followed by
 * shared reference data returned in the same reply. SignupAreaActivity has GsonParser fill it from
 * the login response. It then turns knownodeMap into per-subject trees and puts the whole object
 * into a Bundle for MainActivity. Because it travels through the Bundle as Serializable, every
 * non-null field it holds is serialized along with it.
 */
package com.gartaro.school.common.preceding.signin;

import com.gartaro.school.common.model.BaseResult;
import com.gartaro.school.common.model.data.Tknowstd;
import com.gartaro.school.common.model.data.Tstukstd;
import com.gartaro.school.common.model.data.Tstupvg;
import com.gartaro.school.common.model.data.Tstutag;
import com.gartaro.school.common.model.financial.Rstubadge;
import com.gartaro.school.common.model.financial.Tbadge;
import com.gartaro.school.common.model.financial.Tcheckin;
import com.gartaro.school.common.model.financial.Tgoods;
import com.gartaro.school.common.model.financial.Tstuacct;
import com.gartaro.school.common.model.source.Tconfig;
import com.gartaro.school.common.model.source.Tknownode;
import com.gartaro.school.common.model.source.Tquestype;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.model.source.Ttag;
import com.gartaro.school.common.model.user.Rareaqtype;
import com.gartaro.school.common.model.user.Rschqtype;
import com.gartaro.school.common.model.user.Tareasubject;
import com.gartaro.school.common.model.user.Tclass;
import com.gartaro.school.common.model.user.Tschsubject;
import com.gartaro.school.common.model.user.Tstudent;
import com.gartaro.school.common.model.user.Tteach;
import com.gartaro.school.common.model.user.Tteacher;
import com.gartaro.school.common.personal.model.SubGoods;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extending BaseResult gives it the success flag and message that callers check before casting the
 * parsed result to this type.
 */
public class LoginResult extends BaseResult implements Serializable {

    /**
     * 学生信息
     */
    public Tstudent student;
    /**
     * 班级
     */
    public Tclass tclass;
    /**
     * 老师信息
     */
    public ArrayList<Tteacher> teacherList;
    /**
     * 老师教授学科
     */
    public ArrayList<Tteach> teachList;
    /**
     * 学生标签
     */
    public ArrayList<Tstutag> stutagList;

    public ArrayList<Tstukstd> stukstdList;
    /**
     * 学生与勋章关系
     */
    public ArrayList<Rstubadge> stubageList;
    /**
     * 学生账户情况
     */
    public Tstuacct stuacct;
    /**
     * 签到信息
     */
    public Tcheckin checkin;
    /**
     * 学生私有的商品信息
     */
    public ArrayList<SubGoods> subGoodsList;

    /**------------------公共资源，登录的时候返回回来 START--------------------**/

    public ArrayList<Tstupvg> stupvgList;

    public ArrayList<Tbadge> badgeList;

    public ArrayList<Tsubject> subjectList;

    public ArrayList<Tconfig> configList;

    public ArrayList<Tknowstd> knowstdList;

    public ArrayList<Rareaqtype> areaqtypeList;

    public ArrayList<Tareasubject> areasubjectList;

    public ArrayList<Rschqtype> schqtypeList;

    public ArrayList<Tschsubject> schsubjectList;

    public ArrayList<Tgoods> goodsList;

    public HashMap<Integer, ArrayList<Ttag>> tagMap;

    public HashMap<Integer, ArrayList<Tquestype>> questypeMap;

    /**
     * SignupAreaActivity.getKnowledgeTree walks every list in this map but ignores the key,
     * regrouping root nodes by each node's own subjectId; it expects the map to be non-null.
     */
    public HashMap<Integer, ArrayList<Tknownode>> knownodeMap;

    public Timestamp time;
    /**------------------公共资源，登录的时候返回回来 END --------------------**/

}
