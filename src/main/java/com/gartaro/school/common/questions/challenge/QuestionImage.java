/*
 * Uploads one answer image as a multipart file post, together with its student, work, question,
 * subject and school ids, and parses the JSON reply into a Result. upload blocks until postFile
 * returns and gives back null when HttpException is thrown. AnswerImage pairs a bitmap with a
 * local path; that path names the file that is sent and is also sent as the clientLocalPath
 * parameter. Result adds serverUrl and clientLocalPath to BaseResult.
 */
package com.gartaro.school.common.questions.challenge;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.gartaro.school.common.model.BaseResult;

import framework.utils.GsonGenerator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import yd.util.net.http.HttpException;
import yd.util.net.http.HttpProxy;

public class QuestionImage {
    public static Result upload(Context context, Request request) {
        Result baseResult = null;
        Map<String, String> params = new HashMap<String, String>();
        // The params map holds only strings, so each int is converted by appending an empty
        // string.
        params.put("studentId", request.studentId + "");
        params.put("stuworkId", request.stuworkId + "");
        params.put("questionId", request.questionId + "");
        // The same uri is both this form field and the path of the File that is sent, so it has to
        // be a local filesystem path.
        params.put("clientLocalPath", request.image.getUri());
        params.put("subjectId", request.subjectId + "");
        params.put("schoolId", request.schoolId + "");
        HttpProxy proxy = new HttpProxy();
        try {
            // "file" is the multipart field name the image is posted under.
            String response = proxy.postFile("http://app.school.example/YdschServer/func_student/student/uploadsubpic.stu", "file",
                    new File(request.image.getUri()), params);
            Gson gson = GsonGenerator.generate();
            baseResult = gson.fromJson(response, Result.class);
        } catch (HttpException e) {
            // The stack trace is printed and baseResult stays null, so callers have to check for a
            // null result.
            e.printStackTrace();
        }

        return baseResult;
    }

    public static class Request {
        public int studentId;
        public int stuworkId;
        public int questionId;
        public AnswerImage image;
        public int subjectId;
        public int schoolId;

        public Request(int studentId, int stuworkId, int questionId, AnswerImage image, int subjectId, int schoolId) {
            this.studentId = studentId;
            this.stuworkId = stuworkId;
            this.questionId = questionId;
            this.image = image;
            this.subjectId = subjectId;
            this.schoolId = schoolId;
        }
    }

    public static class Result extends BaseResult {
        public String serverUrl;
        public String clientLocalPath;
    }

    /**
     * Only the uri is read by upload; the bitmap is just kept alongside it for callers.
     */
    public static class AnswerImage {
        private Bitmap image;
        private String uri;

        public AnswerImage(Bitmap image, String uri) {
            this.image = image;
            this.uri = uri;
        }

        public Bitmap getImage() {
            return image;
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}
