/*
 * Groups the home-page app lists and the added and deleted ID lists into one object, filled only
 * through its constructor.
 */
package com.iflytek.cip.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务工具Bean
 *
 */
public class ServiceUtilBean {

	private List<ServiceBean> showList;//首页展示应用列表
	private List<ServiceBean> noShowList;//首页未添加应用列表
	private ArrayList<String> addList;//新增应用列表
	private ArrayList<String> deleteList;//删除应用列表
	private List<ServiceBean> recommendList;//推荐应用列表

	/**
	 * Keeps the caller's list references as given, so later changes to those lists show through
	 * here.
	 */
	public ServiceUtilBean(List<ServiceBean> showList,
			List<ServiceBean> noShowList, ArrayList<String> addList,
			ArrayList<String> deleteList, List<ServiceBean> recommendList) {
		super();
		this.showList = showList;
		this.noShowList = noShowList;
		this.addList = addList;
		this.deleteList = deleteList;
		this.recommendList = recommendList;
	}

	/**
	 * Leaves every list null.
	 */
	public ServiceUtilBean() {
		super();
	}

}
