package com.pelnodor.task;

/**
 * Names one task by its type, its group and its id.
 */
public class TaskType {

	private int type;
	private String group;
	private String taskId;

	public TaskType(int type, String group, String taskId) {
		this.type = type;
		this.group = group;
		this.taskId = taskId;
	}

	/**
	 * Key of this task, made of its type, group and id.
	 */
	public String makeKey() {
		return type + "_" + group + "_" + taskId;
	}
}
