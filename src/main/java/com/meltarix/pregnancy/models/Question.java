package com.meltarix.pregnancy.models;

/**
 * A question for the doctor about a child, and its answer once given. An id of -1 means no id
 * has been assigned.
 */
public class Question {
	private int id = -1;
	private String question;
	private String answer;
	private boolean answered;
	private Child child;

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestion() {
		return question;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswered(boolean answered) {
		this.answered = answered;
	}

	public boolean isAnswered() {
		return answered;
	}

	public void setChild(Child child) {
		this.child = child;
	}

	public Child getChild() {
		return child;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
