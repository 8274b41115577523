package com.prilatro.studyabroad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prilatro.studyabroad.common.entity.CareerTask;
import com.prilatro.studyabroad.common.entity.CareerTaskCat;

import java.util.Arrays;

import org.junit.Test;

public class CareerTaskCatTest {

	private static CareerTask task(String id, int status) {
		CareerTask task = new CareerTask();
		task.setTaskId(id);
		task.setStatus(status);
		return task;
	}

	@Test
	public void reopeningATaskOfAFinishedCategoryMakesItCurrentAgain() {
		CareerTaskCat cat = new CareerTaskCat();
		cat.addTasks(Arrays.asList(task("1", 0), task("2", 0)));
		cat.updateTaskStatus(task("1", 1));
		assertEquals("2", cat.getCurTask().getTaskId());
		cat.updateTaskStatus(task("2", 1));
		assertNull(cat.getCurTask());

		cat.updateTaskStatus(task("1", 0));
		assertEquals("1", cat.getCurTask().getTaskId());
		assertEquals(1, cat.getComplishTaskCount());
	}
}
