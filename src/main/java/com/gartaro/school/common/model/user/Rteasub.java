/*
 * ActiveAndroid Model that ties a teacherId to a subjectId and knowrootId under its own teasubId.
 */
package com.gartaro.school.common.model.user;

import com.activeandroid.Model;

public class Rteasub extends Model {
	public Integer teasubId ;
	public Integer teacherId ;
	public Integer subjectId ;
	public Integer knowrootId ;
}
