// The question page of the app's WebView. The app calls gartaro.contact.answer.showQuestion(question, answer,
// locked, reveal) with a QuestionObj and a QuesbackObj as JSON; a pupil's choice is reported to the app's
// answerContact.onQuesCheckChange(questionId, sub-question index or -99 for the question itself, "[1,3]").
var gartaro = {contact: {answer: {
	showQuestion: function (qJson, aJson, locked, reveal) {
		var q = JSON.parse(qJson), a = JSON.parse(aJson) || {}, c = q.questionContent || {};
		var ans = a.quesbackAnswer || {}, checks = (a.quesbackCheck || {}).sQuesbackCheckList || [];
		var box = document.getElementById('q');
		box.innerHTML = '';
		add(box, 'text', c.questionContent);
		if (q.questionOrgtype == 7) {
			(c.squestionList || []).forEach(function (sq, i) {
				add(box, 'text sub', (i + 1) + '. ' + sq.questionContent);
				choices(box, q, sq, i, ((ans.sQuesbackAnswerList || [])[i] || {}).quesbackChans, locked, reveal);
				if (reveal && checks[i]) add(box, 'result', checks[i].quesbackScore > 0 ? '✔' : '✘');
			});
		} else {
			choices(box, q, c, -99, ans.quesbackChans, locked, reveal);
		}
		(ans.quesbackAnsimg || []).forEach(function (src) {
			add(box, 'photo', '').innerHTML = '<img src="' + src + '">';
		});
		if (reveal && a.quesbackScore != null) {
			add(box, 'result', a.quesbackScore > 0 ? '回答正确' : a.quesbackScore < 0 ? '等待老师批改' : '回答错误');
		}
		if (reveal && c.questionAnswer) add(box, 'answer', '答案：' + c.questionAnswer);
		if (reveal && c.questionAnalysis) add(box, 'answer', '解析：' + c.questionAnalysis);
	}
}}};

function add(box, cls, text) {
	var div = document.createElement('div');
	div.className = cls;
	div.textContent = text;
	box.appendChild(div);
	return div;
}

// The options A, B, C... of a question or sub-question; a multiple-choice one (type 2) toggles, others pick one.
function choices(box, q, part, sqId, chosen, locked, reveal) {
	var sel = (chosen || []).slice(), ok = part.questionOkoption || [], items = [];
	function mark() {
		items.forEach(function (div, i) {
			div.className = 'choice' + (sel.indexOf(i) >= 0 ? ' chosen' : '') + (reveal && ok.indexOf(i) >= 0 ? ' right' : '');
		});
	}
	(part.questionChoice || []).forEach(function (text, i) {
		var div = add(box, 'choice', String.fromCharCode(65 + i) + '. ' + text);
		items.push(div);
		if (!locked) div.onclick = function () {
			var at = sel.indexOf(i);
			if (q.questionOrgtype != 2) sel = [i];
			else if (at < 0) sel.push(i);
			else if (sel.length > 1) sel.splice(at, 1);
			sel.sort();
			mark();
			answerContact.onQuesCheckChange(String(q.questionId), String(sqId), '[' + sel.join(',') + ']');
		};
	});
	mark();
}

window.onload = function () {
	answerContact.onLoadOver();
};
