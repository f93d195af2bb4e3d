package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

/**
 * State codes: DISABLED -1, UNFINISHED 0, COMPLETED 1, GOT_REWARD 2. The state field is an
 * Integer, so any value or null can be stored there.
 */
public class DailyTask implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int DISABLED = -1 ;
	public static final int UNFINISHED = 0 ;
	public static final int COMPLETED = 1 ;
	public static final int GOT_REWARD = 2 ;
	private String id ;
	private Integer goal ;
	private String reward ;
	private String name ;
	/**
	 * preTaskId and nextTaskId link tasks by id. Nothing here checks that the linked task exists
	 * or that the chain contains no cycle.
	 */
	private String preTaskId ;
	private String nextTaskId ;
	/**
	 * A null state matches none of the constants above, so callers must test for null before
	 * comparing.
	 */
	private Integer state ;
	private String type ;
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @return the goal
	 */
	public Integer getGoal() {
		return goal;
	}
	/**
	 * @return the reward
	 */
	public String getReward() {
		return reward;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the preTaskId
	 */
	public String getPreTaskId() {
		return preTaskId;
	}
	/**
	 * @return the nextTaskId
	 */
	public String getNextTaskId() {
		return nextTaskId;
	}
	/**
	 * @return the state
	 */
	public Integer getState() {
		return state;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @param goal the goal to set
	 */
	public void setGoal(Integer goal) {
		this.goal = goal;
	}
	/**
	 * @param reward the reward to set
	 */
	public void setReward(String reward) {
		this.reward = reward;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param preTaskId the preTaskId to set
	 */
	public void setPreTaskId(String preTaskId) {
		this.preTaskId = preTaskId;
	}
	/**
	 * @param nextTaskId the nextTaskId to set
	 */
	public void setNextTaskId(String nextTaskId) {
		this.nextTaskId = nextTaskId;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(Integer state) {
		this.state = state;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
}
