// Stand-in for the upload SDK's ITask (com.tencent.upload.task): a unit of work and its states.
package com.tencent.upload.task;

public interface ITask {

	enum TaskState {
		UPLOADING("uploading"),
		SUCCEED("succeed"),
		FAILED("failed");

		private final String desc;

		TaskState(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
	}
}
