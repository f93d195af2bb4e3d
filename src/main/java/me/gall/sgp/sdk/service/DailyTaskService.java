/*
 * Declares daily-task operations for a player: running a task by id or by type, claiming a task's
 * reward as a string, and listing that player's tasks.
 */
package me.gall.sgp.sdk.service;

import java.util.List;

import me.gall.sgp.sdk.entity.app.DailyTask;

public interface DailyTaskService {
    DailyTask excuteTask(String playerId, String taskId);
    DailyTask excuteTaskByType(String playerId, String type);
    String getReward(String playerId, String taskId);
    List<DailyTask> getDailyTasks(String playerId);
}
