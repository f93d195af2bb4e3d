package me.gall.sgp.sdk.entity;

import java.io.Serializable;

/**
 * Serializable record with boxed fields only, so any dimension, size or time left unset reads as
 * null.
 */
public class FileItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private String type;
	private String picType;
	private String fileName;
	/**
	 * Width, height and frames are stored as given, with no range check, so zero or negative
	 * values are kept.
	 */
	private Integer width;
	private Integer height;
	private Integer frames;
	/**
	 * Long rather than Integer, so sizes above Integer.MAX_VALUE fit.
	 */
	private Long size;
	private Long lastUploadTime;
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @return the picType
	 */
	public String getPicType() {
		return picType;
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @return the width
	 */
	public Integer getWidth() {
		return width;
	}
	/**
	 * @return the height
	 */
	public Integer getHeight() {
		return height;
	}
	/**
	 * @return the frames
	 */
	public Integer getFrames() {
		return frames;
	}
	/**
	 * @return the size
	 */
	public Long getSize() {
		return size;
	}
	/**
	 * @return the lastUploadTime
	 */
	public Long getLastUploadTime() {
		return lastUploadTime;
	}
	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @param picType the picType to set
	 */
	public void setPicType(String picType) {
		this.picType = picType;
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * @param width the width to set
	 */
	public void setWidth(Integer width) {
		this.width = width;
	}
	/**
	 * @param height the height to set
	 */
	public void setHeight(Integer height) {
		this.height = height;
	}
	/**
	 * @param frames the frames to set
	 */
	public void setFrames(Integer frames) {
		this.frames = frames;
	}
	/**
	 * @param size the size to set
	 */
	public void setSize(Long size) {
		this.size = size;
	}
	/**
	 * @param lastUploadTime the lastUploadTime to set
	 */
	public void setLastUploadTime(Long lastUploadTime) {
		this.lastUploadTime = lastUploadTime;
	}

}
