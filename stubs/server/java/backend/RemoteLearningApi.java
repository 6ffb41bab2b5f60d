// Stand-in for the app's backend, for local runs and tests: the remote-learning module's calls and the player licence server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The remote host as com.veltanix.remotelearning calls it: :40010 (student, learning records,
 * courses, questions, exams, wrong questions, feedback, avatar reviews, asks and discussions),
 * :40012 (face detection and comparison, also used by cyry), :40015 (FAQ page, question
 * pictures), :40030 (the per-minute study heartbeat); and the video player's licence server on
 * port 80, which always refuses. Calls need a live access token (RemoteApi hands them out; a new
 * one for the same student ends the older one, as a login on another device does): otherwise
 * HTTP 403. Minutes count only inside a learning record opened by syncPeriodRecord "ks".
 */
final class RemoteLearningApi {
    static final int API = 40010, FACE = 40012, PAGES = 40015, MINUTE = 40030, PLAYER = 80;
    private static final String V = "/api/v1/", V2 = "/api/v2/";
    private static final String[] QUESTION = {"questionBh", "questionTitle", "questionPic", "answerInfo", "answerPick", "answerDescribe", "type"};
    private static final String[] ASK = {"askid", "createperson", "createdate", "askcontent", "replycount"};

    /** What the remote host keeps of one student. */
    private static final class Learner {
        Store.Trainee t;
        JsonObject cfg;
        byte[] photo;
        int photoVersion;
        final List<JsonObject> records = new ArrayList<>(), applies = new ArrayList<>(), feedbacks = new ArrayList<>();
        final Map<String, JsonObject> courses = new HashMap<>(), sources = new HashMap<>();
        final Map<String, Integer> wrong = new LinkedHashMap<>(), papers = new HashMap<>();
        final Map<String, Boolean> answers = new HashMap<>();
        final Map<String, List<Integer>> exams = new HashMap<>();
    }

    private interface Call {
        Object run(Req r, Learner l, Store.Session se) throws Exception;
    }

    private RemoteLearningApi() {
    }

    static void register(Backend b, Store s) {
        Map<String, Learner> learners = new HashMap<>();
        List<JsonObject> asks = new ArrayList<>(), discusses = new ArrayList<>();
        for (JsonObject a : s.list("remoteAsks")) asks.add(a.deepCopy());
        JsonObject set = s.data.getAsJsonObject("remoteSettings");
        int trialMinutes = set.get("trialMinutes").getAsInt(), faceCheck = set.get("faceCheckMinutes").getAsInt();

        // ---- student, status, avatar ----
        b.route(API, "POST", V + "getStudentInfo", auth(s, learners, (r, l, se) -> {
            int[] today = today(l, se.trial());
            return Res.ok(Res.map("name", l.t.name, "photo", l.photo == null ? "" : Backend.REMOTE + ":" + API + V + "stuPhoto/" + l.t.stunum
                            + "?v=" + l.photoVersion, "timingType", str(l, "timingType"),
                    "samerate", l.cfg.get("samerate").getAsFloat(), "hasLearnTime", learned(l, se.trial()), "needLearnTime", need(s, se, trialMinutes),
                    "todayVideoCanLearnTime", Math.max(0, num(l, "videoDayTime") - today[2]),
                    "todayQuestionCanLearnTime", Math.max(0, num(l, "questionDayTime") - today[1])));
        }));
        b.route(API, "GET", V + "studentLearnStatus", auth(s, learners, (r, l, se) -> Res.ok(Res.map(
                "needLearnTime", String.valueOf(need(s, se, trialMinutes)), "hasLearnTime", String.valueOf(learned(l, se.trial())),
                "todayHasLearnTime", String.valueOf(today(l, se.trial())[0]),
                "daysLearnTime", String.valueOf(se.trial() ? trialMinutes : num(l, "daysLearnTime"))))));
        b.route(API, "GET", V + "stuPhoto/{stunum}", r -> {
            Store.Trainee t = s.traineeByStunum(r.group(1));
            Learner l = t == null ? null : learner(s, learners, t.personNum);
            return l == null || l.photo == null ? Res.notFound() : Res.bytes(Store.imageType(l.photo), l.photo);
        });
        b.route(API, "POST", V + "uploadStuChangePic", auth(s, learners, (r, l, se) -> {
            if (l.photo != null) return Res.fail("1", "已有头像，更换头像请提交审核");
            byte[] pic = Store.picture(r.param("newImg"));
            if (pic == null || !hasFace(pic)) return Res.fail("1", "未检测到人脸");
            l.photo = pic;
            l.photoVersion++;
            return Res.ok(null);
        }));
        b.route(API, "POST", V + "uploadStuApplyPic", auth(s, learners, (r, l, se) -> {
            for (JsonObject a : l.applies) if ("0".equals(a.get("status").getAsString())) return Res.fail("1", "您的申请正在审核中，请耐心等待");
            byte[] pic = Store.picture(r.param("newPhoto"));
            if (pic == null || !hasFace(pic)) return Res.fail("1", "未检测到人脸，请重新拍照");
            JsonObject a = obj("status", "0", "applyDate", Store.now(), "reason", "");
            l.applies.add(0, a);
            return Res.ok(null);
        }));
        b.route(API, "GET", V + "getStudentApplyInfo", auth(s, learners, (r, l, se) -> Res.page(l.applies, r, 20)));

        // ---- learning records and the heartbeat ----
        b.route(API, "POST", V2 + "syncPeriodRecord", auth(s, learners, (r, l, se) -> {
            String type = String.valueOf(r.param("learnType")), bh = r.param("learnBh");
            if (!l.t.stunum.equals(r.param("studentBh"))) return Res.fail("1", "学员编号有误");
            if (bh == null || !bh.matches("\\d+")) return Res.fail("1", "学习编号有误");
            boolean face = Store.picture(r.param("photo")) != null && parse(r.param("sameRate")) >= l.cfg.get("samerate").getAsFloat();
            JsonObject open = open(l, bh);
            if (type.equals("ks")) {
                if (!face) return Res.fail("1", "人脸比对未通过，不能开始学习");
                if (learned(l, se.trial()) >= need(s, se, trialMinutes)) return Res.fail("1", se.trial() ? "试学时间已用完" : "理论学习时长已学满");
                if (today(l, se.trial())[0] >= (se.trial() ? trialMinutes : num(l, "daysLearnTime"))) return Res.fail("1", "今日学时已达上限");
                String km = String.valueOf(r.param("km"));
                if (!allowed(s, se, km)) return Res.fail("1", "未开通该科目");
                for (JsonObject o : l.records) if (o.has("learnBh") && o.get("endTime").getAsString().isEmpty()) close(o);
                JsonObject rec = obj("courseValue", km.replace("科目", ""), "startTime", Store.now(), "endTime", "", "periodStatus", "",
                        "remark", "", "periodTime", "0", "learnBh", bh);
                rec.addProperty("trial", se.trial());
                rec.addProperty("day", Store.now().substring(0, 10));
                rec.addProperty("video", 0);
                rec.addProperty("question", 0);
                l.records.add(0, rec);
                return Res.ok(null);
            }
            if (!type.equals("xxz") && !type.equals("js")) return Res.fail("1", "学习类型有误");
            if (open == null) return Res.fail("1", "未找到进行中的学习记录");
            if (!face) return Res.fail("1", "人脸比对未通过");
            if (type.equals("js")) close(open);
            return Res.ok(null);
        }));
        b.route(MINUTE, "POST", V2 + "putMinutePeriod", auth(s, learners, (r, l, se) -> {
            String type = String.valueOf(r.param("learnType"));
            if (!type.equals("1") && !type.equals("2")) return Res.fail("11", "学时类型有误");
            if (Math.abs(System.currentTimeMillis() - (long) parse(r.param("startTime"))) > 5 * 60 * 1000L) {
                return Res.fail("12", "终端时间与服务器相差过大，学时无法记录");
            }
            JsonObject open = null;
            for (JsonObject o : l.records) if (o.has("learnBh") && o.get("endTime").getAsString().isEmpty()) open = o;
            if (open == null) return Res.fail("10", "没有进行中的学习记录，请重新开始学习");
            int minutes = open.get("periodTime").getAsInt() + 1;
            String field = type.equals("1") ? "question" : "video";
            open.addProperty("periodTime", String.valueOf(minutes));
            open.addProperty(field, open.get(field).getAsInt() + 1);
            int[] today = today(l, se.trial());
            if (learned(l, se.trial()) >= need(s, se, trialMinutes)) return Res.fail("30", se.trial() ? "试学时间已到，请签退" : "理论学习时长已学满，请签退");
            if (today[0] >= num(l, "daysLearnTime")) return Res.fail("40", "今日学时已达上限，请明天继续学习");
            if (type.equals("1") && today[1] >= num(l, "questionDayTime")) return Res.fail("51", "今日习题学时已用尽，请选择其他栏目进行学习");
            if (type.equals("2") && today[2] >= num(l, "videoDayTime")) return Res.fail("52", "今日视频学时已用尽，请选择其他栏目进行学习");
            if (minutes % faceCheck == 0) return Res.fail("20", "请进行人脸验证");
            return Res.ok(null);
        }));
        b.route(API, "POST", V + "getPeriodInfo", auth(s, learners, (r, l, se) ->
                Res.page(Store.pickAll(l.records, "courseValue", "startTime", "endTime", "periodStatus", "remark", "periodTime"), r, 20)));

        // ---- courses and videos ----
        b.route(API, "GET", V + "getCourseInfo", auth(s, learners, (r, l, se) -> {
            String km = String.valueOf(r.param("km"));
            if (!km.isEmpty() && !allowed(s, se, km)) return Res.fail("1", "未开通该科目");
            List<Object> out = new ArrayList<>();
            for (JsonObject c : s.list("remoteCourses")) {
                String ckm = c.get("km").getAsString();
                if (km.isEmpty() ? !allowed(s, se, ckm) : !km.equals(ckm)) continue;
                JsonObject p = l.courses.get(c.get("courseid").getAsString());
                out.add(Res.map("courseid", c.get("courseid").getAsString(), "curriculum", c.get("curriculum").getAsString(),
                        "subjectcode", c.get("subjectcode").getAsString(), "updatedate", p == null ? "" : p.get("updatedate").getAsString(),
                        "lastlearnsource", p == null ? "" : p.get("lastlearnsource").getAsString()));
            }
            return Res.ok(out);
        }));
        b.route(API, "GET", V + "getSourceInfo/{courseid}", auth(s, learners, (r, l, se) -> {
            JsonObject c = Store.find(s.list("remoteCourses"), "courseid", r.group(1));
            if (c == null || !allowed(s, se, c.get("km").getAsString())) return Res.fail("1", "课程不存在");
            List<Object> out = new ArrayList<>();
            for (JsonElement w : c.getAsJsonArray("coursewares")) {
                List<Object> items = new ArrayList<>();
                for (JsonElement e : w.getAsJsonObject().getAsJsonArray("sources")) {
                    String id = e.getAsJsonObject().get("sourceid").getAsString();
                    JsonObject p = l.sources.get(id);
                    items.add(Res.map("sourceid", id, "name", e.getAsJsonObject().get("name").getAsString(),
                            "sourceurl", Backend.REMOTE + ":" + PAGES + "/static/video/" + id + ".mp4",
                            "laststation", p == null ? "0" : p.get("laststation").getAsString(), "learnStatus", p == null ? "0" : p.get("learnStatus").getAsString()));
                }
                out.add(Res.map("coursewareid", w.getAsJsonObject().get("coursewareid").getAsString(),
                        "coursewarename", w.getAsJsonObject().get("coursewarename").getAsString(), "sourceinfolist", items));
            }
            return Res.ok(out);
        }));
        b.route(API, "POST", V + "updateSourceStatus", auth(s, learners, (r, l, se) -> {
            String course = r.param("courseid"), source = r.param("resourcebh"), status = String.valueOf(r.param("resourcestatus"));
            if (!source(s, course, r.param("coursewareid"), source)) return Res.fail("1", "课件不存在");
            if (!status.equals("1") && !status.equals("2")) return Res.fail("1", "课件状态有误");
            JsonObject p = l.sources.computeIfAbsent(source, k -> obj("laststation", "0", "learnStatus", "1"));
            if (!"2".equals(p.get("learnStatus").getAsString())) p.addProperty("learnStatus", status);
            p.addProperty("laststation", String.valueOf((int) Math.max(0, parse(r.param("laststation")))));
            l.courses.put(course, obj("updatedate", Store.now(), "lastlearnsource", source));
            return Res.ok(null);
        }));

        // ---- practice, knowledge points, wrong questions, exams ----
        b.route(API, "POST", V + "getSpecialQuestionList", auth(s, learners, (r, l, se) -> {
            String type = String.valueOf(r.param("questionType"));
            if (!List.of("xzt", "pdt", "ytt", "wtt").contains(type)) return Res.fail("1", "题型有误");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : questions(s, se, String.valueOf(r.param("km")))) {
                boolean pic = q.has("questionPic"), judge = q.get("type").getAsString().equals("2");
                if (type.equals("xzt") ? !judge : type.equals("pdt") ? judge : type.equals("ytt") == pic) out.add(question(q));
            }
            return Res.page(out, r, 20);
        }));
        b.route(API, "POST", V + "getChapterQuestionList", auth(s, learners, (r, l, se) -> {
            JsonObject ch = Store.find(s.list("remoteChapters"), "chapterbh", String.valueOf(r.param("chapterbh")));
            if (ch == null || !allowed(s, se, ch.get("km").getAsString())) return Res.fail("1", "章节不存在");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : s.list("remoteQuestions")) if (q.get("chapterbh").equals(ch.get("chapterbh"))) out.add(question(q));
            return Res.page(out, r, 20);
        }));
        b.route(API, "GET", V + "getKnowledgePointList", auth(s, learners, (r, l, se) -> {
            String km = String.valueOf(r.param("km"));
            List<Object> out = new ArrayList<>();
            for (JsonObject ch : s.list("remoteChapters")) {
                if (km.isEmpty() ? !allowed(s, se, ch.get("km").getAsString()) : !km.equals(ch.get("km").getAsString())) continue;
                int all = 0, right = 0;
                for (JsonObject q : s.list("remoteQuestions")) {
                    if (!q.get("chapterbh").equals(ch.get("chapterbh"))) continue;
                    all++;
                    if (Boolean.TRUE.equals(l.answers.get(q.get("questionBh").getAsString()))) right++;
                }
                out.add(Res.map("chapterbh", ch.get("chapterbh").getAsString(), "chaptername", ch.get("chaptername").getAsString(),
                        "accuracy", all == 0 ? 0f : (float) right / all));
            }
            return Res.ok(out);
        }));
        b.route(API, "POST", V + "putWrongQue", auth(s, learners, (r, l, se) -> {
            JsonArray list = r.json == null || !r.json.has("questionList") ? null : r.json.getAsJsonArray("questionList");
            if (list == null || list.isEmpty()) return Res.fail("1", "没有答题记录");
            for (JsonElement e : list) {
                String bh = e.getAsJsonObject().get("questionBh").getAsString(), status = e.getAsJsonObject().get("status").getAsString();
                if (Store.find(s.list("remoteQuestions"), "questionBh", bh) == null) return Res.fail("1", "试题不存在");
                l.answers.put(bh, status.equals("1"));
                if (status.equals("1")) l.wrong.remove(bh);
                else l.wrong.merge(bh, 1, Integer::sum);
            }
            return Res.ok(null);
        }));
        b.route(API, "GET", V + "getStudentWrongQue", auth(s, learners, (r, l, se) -> {
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, Integer> w : l.wrong.entrySet()) {
                JsonObject q = question(Store.find(s.list("remoteQuestions"), "questionBh", w.getKey()));
                q.remove("type");
                q.addProperty("wrongtimes", String.valueOf(w.getValue()));
                out.add(0, q);
            }
            return Res.page(out, r, 20);
        }));
        b.route(API, "GET", V + "getExamList", auth(s, learners, (r, l, se) -> {
            List<Object> out = new ArrayList<>();
            for (String type : new String[]{"random", "qz"}) {
                List<Integer> scores = l.exams.getOrDefault(type, Collections.emptyList());
                int sum = 0, best = 0;
                for (int x : scores) {
                    sum += x;
                    best = Math.max(best, x);
                }
                out.add(Res.map("doTimes", scores.size(), "aveScore", scores.isEmpty() ? 0 : sum / scores.size(), "bestScore", best));
            }
            return Res.ok(out);
        }));
        b.route(API, "POST", V + "getExaminationInfo", auth(s, learners, (r, l, se) -> {
            if (!"random".equals(r.param("examType"))) return Res.fail("1", "考试类型有误");
            List<JsonObject> out = paper(s, se, l, "random", String.valueOf(r.param("km")));
            Collections.shuffle(out);
            return out.isEmpty() ? Res.fail("1", "暂无考题") : Res.ok(out);
        }));
        b.route(API, "GET", V + "getQzExamInfo", auth(s, learners, (r, l, se) -> {
            List<JsonObject> out = paper(s, se, l, "qz", String.valueOf(r.param("km")));
            return out.isEmpty() ? Res.fail("1", "暂无考题") : Res.ok(out);
        }));
        b.route(API, "POST", V + "submitExam", auth(s, learners, (r, l, se) -> {
            String type = String.valueOf(r.param("examtype"));
            Integer size = l.papers.get(type);
            if (size == null) return Res.fail("1", "未找到本次考试的试卷");
            int score = (int) parse(r.param("score"));
            if (score < 0 || score > size) return Res.fail("1", "成绩有误");
            l.papers.remove(type);
            l.exams.computeIfAbsent(type, k -> new ArrayList<>()).add(score * 100 / size);
            return Res.ok(null);
        }));

        // ---- feedback, asks, discussions ----
        b.route(API, "POST", V + "submitFeedback", auth(s, learners, (r, l, se) -> {
            if (!"1".equals(r.param("feedbacktype")) && !"2".equals(r.param("feedbacktype"))) return Res.fail("1", "反馈类型有误");
            for (int i = 1; i <= 3; i++) {
                double x = parse(r.param("feedbackscore" + i));
                if (r.param("feedback" + i) == null || x < 0 || x > 5) return Res.fail("1", "评分有误");
            }
            JsonObject f = r.json.deepCopy();
            f.addProperty("date", Store.now());
            l.feedbacks.add(f);
            return Res.ok(null);
        }));
        b.route(API, "POST", V + "getAskList", auth(s, learners, (r, l, se) -> {
            String reply = r.param("replyid"), material = r.param("materialid");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : asks) {
                boolean match = reply != null && !reply.isEmpty() ? reply.equals(a.get("replyid").getAsString())
                        : a.get("replyid").getAsString().isEmpty() && (material != null ? material.equals(a.get("materialid").getAsString())
                        : String.valueOf(r.param("studentid")).equals(a.get("stunum").getAsString()));
                if (match) out.add(ask(asks, a));
            }
            return Res.page(out, r, 20);
        }));
        b.route(API, "POST", V + "getStuReply", auth(s, learners, (r, l, se) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : asks) if (a.get("replyid").getAsString().equals(String.valueOf(r.param("askid")))) out.add(ask(asks, a));
            return Res.page(out, r, 20);
        }));
        b.route(API, "GET", V + "getStuReplyAndParentAskList", auth(s, learners, (r, l, se) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : asks) {
                if (!a.get("replyid").getAsString().isEmpty() && l.t.stunum.equals(a.get("stunum").getAsString())) out.add(ask(asks, a));
            }
            return Res.page(out, r, 20);
        }));
        b.route(API, "POST", V + "submitAsk", auth(s, learners, (r, l, se) -> {
            String text = String.valueOf(r.param("askcontent")).trim(), reply = r.param("replyid") == null ? "" : r.param("replyid");
            if (text.isEmpty() || text.equals("null") || text.length() > 200) return Res.fail("1", "请输入200字以内的提问内容");
            if (!source(s, r.param("courseid"), r.param("coursewarecode"), r.param("materialid"))) return Res.fail("1", "课程或课件不存在");
            if (!reply.isEmpty() && Store.find(asks, "askid", reply) == null) return Res.fail("1", "提问不存在");
            asks.add(obj("askid", "A" + (asks.size() + 1), "courseid", r.param("courseid"), "coursewarecode", r.param("coursewarecode"),
                    "materialid", r.param("materialid"), "stunum", l.t.stunum, "createperson", l.t.name, "createdate", Store.now(),
                    "askcontent", text, "replyid", reply));
            return Res.ok(null);
        }));
        b.route(API, "POST", V + "getDiscussList", auth(s, learners, (r, l, se) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : discusses) if (d.get("materialid").getAsString().equals(String.valueOf(r.param("materialid")))) out.add(0, d);
            return Res.page(Store.pickAll(out, "createperson", "createdate", "discusscontent"), r, 20);
        }));
        b.route(API, "POST", V + "submitDiscuss", auth(s, learners, (r, l, se) -> {
            String text = String.valueOf(r.param("discusscontent")).trim();
            if (text.isEmpty() || text.equals("null") || text.length() > 100) return Res.fail("1", "请输入100字以内的讨论内容");
            if (!source(s, r.param("courseid"), r.param("coursewarecode"), r.param("materialid"))) return Res.fail("1", "课程或课件不存在");
            discusses.add(obj("materialid", r.param("materialid"), "createperson", l.t.name, "createdate", Store.now(), "discusscontent", text));
            return Res.ok(null);
        }));

        // ---- face service, pages, player licence ----
        b.route(FACE, "POST", V + "faceDetection", r -> {
            byte[] pic = Store.picture(r.param("image"));
            if (pic == null) return Res.fail("1", "图片格式有误");
            return hasFace(pic) ? Res.ok(null) : Res.fail("1", "未检测到人脸");
        });
        b.route(FACE, "POST", V + "faceCompare", r -> {
            int[] a = thumb(Store.picture(r.param("imageA"))), c = thumb(Store.picture(r.param("imageB")));
            if (a == null || c == null) return Res.fail("1", "图片格式有误");
            // Squared correlation of the two samples' RGB values: a plain or another face's picture scores low.
            double n = a.length * 3, sa = 0, sc = 0, saa = 0, scc = 0, sac = 0;
            for (int i = 0; i < a.length; i++) for (int k = 0; k < 24; k += 8) {
                int p = a[i] >> k & 0xff, q = c[i] >> k & 0xff;
                sa += p; sc += q; saa += p * p; scc += q * q; sac += p * q;
            }
            double va = saa - sa * sa / n, vc = scc - sc * sc / n;
            double cor = va <= 0 || vc <= 0 ? 0 : Math.max(0, (sac - sa * sc / n) / Math.sqrt(va * vc)), sim = cor * cor;
            return Res.ok(Res.map("similarity", String.format("%.4f", sim)));
        });
        b.route(PAGES, "GET", "/static/zxjy/FAQ.html", r -> {
            StringBuilder sb = new StringBuilder();
            for (JsonObject f : s.list("remoteFaq")) sb.append("<p><b>").append(f.get("q").getAsString()).append("</b><br>").append(f.get("a").getAsString()).append("</p>");
            return Res.html("常见问题", sb.toString());
        });
        b.route(PAGES, "GET", "/static/question/{name}", r -> Res.bytes("image/png", Store.drawn(r.group(1))));
        b.route(PLAYER, "POST", "/player/license/apply", r -> {
            String key = r.header("apiKey");
            return Res.map("success", false, "message", key == null || key.isEmpty() ? "缺少apiKey" : "apiKey未授权应用" + r.header("packageName") + "使用");
        });
    }

    /** Runs the call for the student of a live access token; HTTP 403 otherwise. */
    private static Backend.Handler auth(Store s, Map<String, Learner> learners, Call c) {
        return r -> {
            Store.Session se = s.sessions.get(String.valueOf(r.header("Authorization")));
            if (se == null) {
                byte[] body = Backend.GSON.toJson(Res.fail("403", "账号已在其他设备登录或口令已失效")).getBytes(StandardCharsets.UTF_8);
                return new Res(403, "application/json; charset=utf-8", body);
            }
            Learner l = learner(s, learners, se.personNum());
            return l == null ? Res.noStudent() : c.run(r, l, se);
        };
    }

    private static Learner learner(Store s, Map<String, Learner> learners, String personNum) {
        Store.Trainee t = s.trainee(personNum);
        if (t == null) return null;
        return learners.computeIfAbsent(personNum, k -> {
            Learner l = new Learner();
            l.t = t;
            JsonObject seed = Store.find(s.list("remoteStudents"), "personNum", k);
            l.cfg = seed != null ? seed.deepCopy() : JsonParser.parseString("{\"timingType\":\"1,2\",\"samerate\":70,\"daysLearnTime\":240,"
                    + "\"videoDayTime\":120,\"questionDayTime\":120,\"trialLearnTime\":0}").getAsJsonObject();
            if (l.cfg.has("hasPhoto") && l.cfg.get("hasPhoto").getAsBoolean()) l.photo = t.photoBytes;
            for (String list : new String[]{"records", "applies"}) {
                if (l.cfg.has(list)) for (JsonElement e : l.cfg.getAsJsonArray(list)) (list.equals("records") ? l.records : l.applies).add(0, e.getAsJsonObject());
            }
            if (l.cfg.has("courses")) for (String id : l.cfg.getAsJsonObject("courses").keySet()) l.courses.put(id, l.cfg.getAsJsonObject("courses").getAsJsonObject(id));
            if (l.cfg.has("sources")) for (String id : l.cfg.getAsJsonObject("sources").keySet()) l.sources.put(id, l.cfg.getAsJsonObject("sources").getAsJsonObject(id));
            if (l.cfg.has("wrong")) for (String id : l.cfg.getAsJsonObject("wrong").keySet()) l.wrong.put(id, l.cfg.getAsJsonObject("wrong").get(id).getAsInt());
            return l;
        });
    }

    /** Minutes needed: the trial's, or those of the paid products of the train mode. */
    private static int need(Store s, Store.Session se, int trialMinutes) {
        if (se.trial()) return trialMinutes;
        int sum = 0;
        for (Store.Order o : s.paidOrders("remote", se.personNum(), se.trainMode())) {
            JsonObject p = Store.find(s.list("remoteProducts"), "productCode", o.productCode);
            if (p != null) sum += p.get("totalMinite").getAsInt();
        }
        return sum;
    }

    /** Minutes learned so far: valid and running records, trial ones apart. */
    private static int learned(Learner l, boolean trial) {
        int sum = trial ? num(l, "trialLearnTime") : 0;
        for (JsonObject o : l.records) {
            boolean t = o.has("trial") && o.get("trial").getAsBoolean();
            if (t == trial && !"2".equals(o.get("periodStatus").getAsString())) sum += o.get("periodTime").getAsInt();
        }
        return sum;
    }

    /** Today's minutes: all, questions, videos. */
    private static int[] today(Learner l, boolean trial) {
        int[] out = new int[3];
        String day = Store.now().substring(0, 10);
        for (JsonObject o : l.records) {
            if (!o.has("day") || !o.get("day").getAsString().equals(day) || o.get("trial").getAsBoolean() != trial) continue;
            out[0] += o.get("periodTime").getAsInt();
            out[1] += o.get("question").getAsInt();
            out[2] += o.get("video").getAsInt();
        }
        return out;
    }

    private static JsonObject open(Learner l, String bh) {
        for (JsonObject o : l.records) {
            if (o.has("learnBh") && o.get("learnBh").getAsString().equals(bh) && o.get("endTime").getAsString().isEmpty()) return o;
        }
        return null;
    }

    private static void close(JsonObject o) {
        boolean counted = o.get("periodTime").getAsInt() > 0;
        o.addProperty("endTime", Store.now());
        o.addProperty("periodStatus", counted ? "1" : "2");
        o.addProperty("remark", counted ? "" : "学时不足1分钟");
    }

    /** A subject the token may learn: any for a trial, else those of the paid products. */
    private static boolean allowed(Store s, Store.Session se, String km) {
        if (km.isEmpty() || se.trial()) return true;
        Set<String> subjects = new LinkedHashSet<>();
        for (Store.Order o : s.paidOrders("remote", se.personNum(), se.trainMode())) {
            JsonObject p = Store.find(s.list("remoteProducts"), "productCode", o.productCode);
            if (p != null) for (JsonElement k : p.getAsJsonArray("subjects")) subjects.add(k.getAsString());
        }
        return subjects.contains(km);
    }

    /** The questions of a subject (all allowed subjects when it is empty). */
    private static List<JsonObject> questions(Store s, Store.Session se, String km) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : s.list("remoteQuestions")) {
            String qkm = Store.find(s.list("remoteChapters"), "chapterbh", q.get("chapterbh").getAsString()).get("km").getAsString();
            if (km.isEmpty() ? allowed(s, se, qkm) : km.equals(qkm) && allowed(s, se, km)) out.add(q);
        }
        return out;
    }

    private static List<JsonObject> paper(Store s, Store.Session se, Learner l, String type, String km) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : questions(s, se, km)) out.add(question(q));
        if (!out.isEmpty()) l.papers.put(type, out.size());
        return out;
    }

    private static JsonObject question(JsonObject q) {
        JsonObject o = Store.pick(q, QUESTION);
        if (q.has("questionPic")) o.addProperty("questionPic", Backend.REMOTE + ":" + PAGES + "/static/question/" + q.get("questionPic").getAsString() + ".png");
        return o;
    }

    private static JsonObject ask(List<JsonObject> asks, JsonObject a) {
        int n = 0;
        for (JsonObject x : asks) if (x.get("replyid").getAsString().equals(a.get("askid").getAsString())) n++;
        JsonObject o = Store.pick(a, ASK);
        o.addProperty("replycount", String.valueOf(n));
        return o;
    }

    /** True when the source (if given) belongs to a courseware of the course. */
    private static boolean source(Store s, String course, String ware, String source) {
        JsonObject c = Store.find(s.list("remoteCourses"), "courseid", String.valueOf(course));
        if (c == null) return false;
        for (JsonElement w : c.getAsJsonArray("coursewares")) {
            if (!w.getAsJsonObject().get("coursewareid").getAsString().equals(ware)) continue;
            if (source == null || source.isEmpty()) return true;
            for (JsonElement e : w.getAsJsonObject().getAsJsonArray("sources")) if (e.getAsJsonObject().get("sourceid").getAsString().equals(source)) return true;
        }
        return false;
    }

    /** A 16x16 RGB sample of a picture, or null when it does not decode. */
    private static int[] thumb(byte[] pic) {
        try {
            BufferedImage img = pic == null ? null : ImageIO.read(new ByteArrayInputStream(pic));
            if (img == null) return null;
            BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = small.createGraphics();
            g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(img, 0, 0, 16, 16, null);
            g.dispose();
            return small.getRGB(0, 0, 16, 16, null, 0, 16);
        } catch (Exception e) {
            return null;
        }
    }

    /** A face needs some contrast: a plain picture has none. */
    private static boolean hasFace(byte[] pic) {
        int[] px = thumb(pic);
        if (px == null) return false;
        double sum = 0, sq = 0;
        for (int p : px) {
            double y = 0.3 * (p >> 16 & 0xff) + 0.59 * (p >> 8 & 0xff) + 0.11 * (p & 0xff);
            sum += y;
            sq += y * y;
        }
        // A picture passes when the standard deviation of its 16x16 weighted brightness is above
        // 12, whether or not it shows a face. A face-detection service looks for a face itself, so
        // a busy picture with no face in it passes here.
        return Math.sqrt(sq / px.length - (sum / px.length) * (sum / px.length)) > 12;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static int num(Learner l, String key) {
        return l.cfg.get(key).getAsInt();
    }

    private static String str(Learner l, String key) {
        return l.cfg.get(key).getAsString();
    }

    private static double parse(String x) {
        try {
            return Double.parseDouble(x.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
