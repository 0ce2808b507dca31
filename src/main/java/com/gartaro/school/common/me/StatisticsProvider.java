/*
 * Computes a student's answer statistics from per-node counts grouped by root node: an overall
 * correct rate with knowledge-point totals, and per-subject tallies of nodes by grade band. The
 * constructor reads the login result once to collect the knowledge-point node ids that
 * getStatistics later filters on. getStatisticsBySubject links each root to a subject through the
 * tree map, picks the student's standard for that subject and then its threshold record, and bins
 * each node's percentage against that record's two thresholds. getSubjects separately filters the
 * account's subject list by school or area subject records. After construction the maps are only
 * read.
 */
package com.gartaro.school.common.me;

import com.gartaro.school.common.model.data.Tknowstd;
import com.gartaro.school.common.model.data.Tstukstd;
import com.gartaro.school.common.model.source.Tknownode;
import com.gartaro.school.common.model.source.Tsubject;
import com.gartaro.school.common.model.user.Tareasubject;
import com.gartaro.school.common.model.user.Tschsubject;
import com.gartaro.school.common.personal.BaseStatisticsProvider;
import com.gartaro.school.common.personal.model.KnownodeTree;
import com.gartaro.school.common.preceding.signin.LoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class StatisticsProvider {

    private final String TAG = StatisticsProvider.class.getSimpleName();

    private LoginResult mAccountInfo;
    /**
     * Keyed by root knownode id; each list holds per-node counts read as qtotal, okcount and
     * knownodeId.
     */
    private HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>> mStatisticsMap;
    /**
     * Each tree's root node id is matched against mStatisticsMap keys, and the matching map key is
     * used as the subject id.
     */
    private HashMap<Integer, KnownodeTree> mTreeMap;
    /**
     * Filled once in the constructor and read only by getStatistics.
     */
    private HashSet<Integer> mKnowledgeNodeIds = new HashSet<Integer>();

    /**
     * Keeps the given references as they are; accountInfo and its knownodeMap must be non-null
     * because they are read right here.
     */
    public StatisticsProvider(HashMap<Integer, List<BaseStatisticsProvider.Result.Statistics>> statisticsMap,
                              HashMap<Integer, KnownodeTree> treeMap,
                              LoginResult accountInfo) {
        mAccountInfo = accountInfo;
        mTreeMap = treeMap;
        mStatisticsMap = statisticsMap;
        // Only nodes with a positive knowledgeId (knowledge points) are kept. Their knownodeId values later
        // decide which statistics count toward knowledgeCount.
        HashMap<Integer, ArrayList<Tknownode>> knownodeMap = mAccountInfo.knownodeMap;
        for(ArrayList<Tknownode> list : knownodeMap.values()){
            for(Tknownode node : list){
                if(node.knowledgeId > 0){
                    mKnowledgeNodeIds.add(node.knownodeId);
                }
            }
        }
    }

    /**
     * With studentTowho 1 a subject needs a school subject record with module 11 and status 12,
     * otherwise an area subject record with module 11. A subject is added once per matching
     * record, so several matches repeat it, and subjectList order is kept.
     */
    public ArrayList<Tsubject> getSubjects(){
        ArrayList<Tsubject> list = new ArrayList<Tsubject>();
        if(mAccountInfo.student.studentTowho == 1){
            for(Tsubject subject : mAccountInfo.subjectList){
                for(Tschsubject schsubject : mAccountInfo.schsubjectList){
                    if(schsubject.schsubjectModule == 11 &&
                        schsubject.subjectId == subject.subjectId &&
                        schsubject.schsubjectStatus == 12){
                        list.add(subject);
                    }
                }
            }
        }
        else{
            for(Tsubject subject : mAccountInfo.subjectList){
                for(Tareasubject areasubject : mAccountInfo.areasubjectList){
                    if(areasubject.areasubjectModule == 11 &&
                            areasubject.subjectId == subject.subjectId){
                        list.add(subject);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Each root is resolved to a subject, then to the student's standard, then to a threshold
     * record; a root where any step finds nothing is left out. Results are keyed by subject id, so
     * if two roots resolve to the same subject the one iterated later replaces the other.
     */
    public HashMap<Integer, SubjectResult> getStatisticsBySubject(ArrayList<Tknowstd> standardList, ArrayList<Tstukstd> stukstds) {
        HashMap<Integer, SubjectResult> result = new HashMap<Integer, SubjectResult>();
        for (Integer rootId : mStatisticsMap.keySet()) { // object:knownode
            int subjectId = getSubjectIdByRootId(rootId);
            Tstukstd stustd = getSubjectStandard(subjectId, stukstds);
            Tknowstd item = getKnowledgeStandard(stustd, standardList);
            if (item != null) {
                List<BaseStatisticsProvider.Result.Statistics> list = mStatisticsMap.get(rootId);
                int good = 0, ok = 0, bad = 0, none = 0;
                for (BaseStatisticsProvider.Result.Statistics ss : list) {
                    // Nodes without questions are tallied as none instead of being rated, which
                    // also avoids dividing by zero.
                    if (ss.qtotal == 0) {
                        none++;
                        continue;
                    }
                    // Percentage correct: okcount 7 of qtotal 10 gives 70, which with knowstdExc
                    // 85 and knowstdPass 60 counts as ok. Comparisons are strict, so exactly 60
                    // counts as bad. Both thresholds are unboxed here and must be non-null.
                    float rate = ((float) ss.okcount / ss.qtotal) * 100;
                    if (rate > item.knowstdExc) {
                        good++;
                    } else if (rate > item.knowstdPass) {
                        ok++;
                    } else {
                        bad++;
                    }
                }

                result.put(subjectId, new SubjectResult(good, ok, bad, none));
            }
        }
        return result;
    }

    /**
     * First standard with a matching subjectId wins; a null list or no match gives null. The -1
     * from an unmatched root only matches a record with that subject id.
     */
    protected Tstukstd getSubjectStandard(int subjectId, ArrayList<Tstukstd> stukstdList){
        if(stukstdList != null){
            for(Tstukstd item : stukstdList){
                if(item.subjectId == subjectId){
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * First threshold record whose knowstdId equals the standard's wins; a null standard, a null
     * list or no match gives null, and the caller then skips the root.
     */
    protected Tknowstd getKnowledgeStandard(Tstukstd sukstd, ArrayList<Tknowstd> standardList){
        if(sukstd != null && standardList != null){
            for(Tknowstd item : standardList){
                if(item.knowstdId == sukstd.knowstdId){
                    return item;
                }
            }
        }
        return null;
    }

    // Relies on values() and keySet() of the same map iterating in the same order
    private int getSubjectIdByRootId(int rootId) {
        // Counts positions while walking values(), then reads the key at the same position from a
        // fresh keySet array; returns -1 when no tree's root node has rootId.
        int index = 0;
        for (KnownodeTree tree : mTreeMap.values()) {
            if (tree.node.knownodeId == rootId) {
                return (Integer) mTreeMap.keySet().toArray()[index];
            }
            index++;
        }
        return -1;
    }

    /**
     * Averages okcount/qtotal over every node with questions, unweighted by question count: nodes
     * at 1 of 2 and 3 of 4 give (0.5 + 0.75) / 2 = 0.625, a fraction rather than a percentage.
     * knowledgeCount and questionCount include only nodes collected in the constructor, while the
     * rate covers all of them.
     */
    public StatisticsResult getStatistics() {
        int knowledgeCount = 0;
        int questionCount = 0;
        float count = 0f;
        float rate = 0;
        for (List<BaseStatisticsProvider.Result.Statistics> list : mStatisticsMap.values()) {
            for (BaseStatisticsProvider.Result.Statistics item : list) {
                // Nodes without questions are left out of all three totals.
                if (item.qtotal == 0) {
                    continue;
                }
                rate += (float) item.okcount / item.qtotal;
                count++;
                if (mKnowledgeNodeIds.contains(item.knownodeId)) {
                    knowledgeCount++;
                    questionCount += item.qtotal;
                }
            }
        }
        // If no node has questions, count is 0 and the rate is 0.
        rate = count == 0 ? 0 : rate / count;
        return new StatisticsResult(knowledgeCount, questionCount, rate);
    }

    /**
     * Per-subject tally of nodes by band; noneCount holds the nodes that had no questions.
     */
    public static class SubjectResult {
        public int goodCount;
        public int okCount;
        public int badCount;
        public int noneCount;

        public SubjectResult(int goodCount, int okCount, int badCount, int noneCount) {
            this.goodCount = goodCount;
            this.okCount = okCount;
            this.badCount = badCount;
            this.noneCount = noneCount;
        }
    }

    /**
     * Totals from getStatistics; rate is a mean fraction, not scaled to 100.
     */
    public static class StatisticsResult {
        public int knowledgeCount;
        public int questionCount;
        public float rate;

        public StatisticsResult(int knowledgeCount, int questionCount, float rate) {
            this.knowledgeCount = knowledgeCount;
            this.questionCount = questionCount;
            this.rate = rate;
        }
    }
}
