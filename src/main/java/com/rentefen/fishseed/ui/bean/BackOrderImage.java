/*
 * One proof image, referenced by a file id that is set only through its setter.
 */
package com.rentefen.fishseed.ui.bean;

/**
 * 退款凭证图片，fileId 为上传后返回的文件ID
 */
public class BackOrderImage {
	private String fileId;

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
