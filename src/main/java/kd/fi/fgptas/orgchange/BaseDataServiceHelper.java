/*
 * Finds base data records that an outgoing root organization created and shares with other
 * organizations, so that a root-organization change can report them. changeRootOrgBdUp runs three
 * steps in order. getAllApp collects the fgptas app and, through getChildApp, every app below it
 * at any depth. getAllDefCtrlEntity turns those apps into the base data entity numbers listed in
 * the control strategy table. doCheckDetails then queries each entity and adds one detail per
 * matching record to a list that belongs to that single call; the helper keeps no state between
 * calls.
 */
package kd.fi.fgptas.orgchange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bd.pojo.CtrlStrategyEnum;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.model.OrgChangeCheckDetail;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseDataServiceHelper {

	private static final Log log = LogFactory.getLog(BaseDataServiceHelper.class);

	// 开发门户应用
	private static final String ENTITY_BIZAPP = "bos_devportal_bizapp";
	// 基础资料控制策略
	private static final String ENTITY_BDDEFCTRLSTRTGY = "bd_bddefctrlstrtgy";
	// 标准应用
	private static final String APP_FGPTAS = "fgptas";

	/**
	 * 根组织变更影响分析
	 * 
	 * @param oldRootId 老根组织
	 * @param newRootId 新根组织
	 * @return 变更分析结果
	 */
	public List<OrgChangeCheckDetail> changeRootOrgBdUp(final long oldRootId, final long newRootId) {

		log.info("changeRootOrgBdUp start：oldRootId = {}, newRootId = {}", oldRootId, newRootId);

		// doCheckDetails fills this list in place for every entity, and it is returned as is; it
		// is empty, never null, when nothing matches or no app is found.
		List<OrgChangeCheckDetail> checkDetails = new ArrayList<>(16);

		// 1.获取所有应用
		List<DynamicObject> allAppList = getAllApp(Collections.singletonList(APP_FGPTAS));

		// 2.获取应用下的所有基础资料
		List<String> allDefCtrlEntityList = getAllDefCtrlEntity(allAppList);

		// 3.检查旧根组织创建的非私有基础资料数据
		for (String entityId : allDefCtrlEntityList) {
			// Each entity is checked in its own try, so a failing query is logged and skipped
			// while the records already collected from other entities are still returned.
			try {
				doCheckDetails(oldRootId, entityId, checkDetails);
			} catch (Exception e) {
				log.error("changeRootOrgBdUp error：entityId =" + entityId, e);
			}
		}

		log.info("changeRootOrgBdUp end：oldRootId = {}, newRootId = {}", oldRootId, newRootId);
		return checkDetails;
	}

	/**
	 * 旧根组织创建的非私有基础资料数据检查
	 * 
	 * @param oldRootId 老根组织
	 * @param entityId  基础资料
	 * @param checkDetails 检查明细
	 */
	private void doCheckDetails(final long oldRootId, final String entityId,
			List<OrgChangeCheckDetail> checkDetails) {

		String selectFields = "id,number,ctrlstrategy";
		// The two filters are combined with AND: a row must have createorg equal to the old root
		// and a control strategy other than private, so private data owned by the root is never
		// reported.
		QFilter orgFilter = new QFilter("createorg", "=", oldRootId);
		QFilter csFilter = new QFilter("ctrlstrategy", "!=", CtrlStrategyEnum.PRIVATE.getCtrlStrategy());

		DynamicObjectCollection dataDos = QueryServiceHelper.query(entityId, selectFields,
				new QFilter[] { orgFilter, csFilter });

		// On a null or empty result nothing is added, and a size of 0 is logged instead.
		if (!CollectionUtils.isEmpty(dataDos)) {
			log.info("changeRootOrgBdUp ：entityId = {}, size = {}", entityId, dataDos.size());

			for (DynamicObject dataDo : dataDos) {
				// One detail per record, keyed by entity number and record number; the reason and
				// solution come from the fi-fgptas-upgradeservice resources with fixed keys, so
				// every detail in one locale carries the same text.
				OrgChangeCheckDetail checkDetail = new OrgChangeCheckDetail();
				checkDetail.setEntity(entityId);
				checkDetail.setBdNumber(dataDo.getString("number"));
				checkDetail.setReason(
						ResManager.loadKDString("根组织维护的非私有数据", "BaseDataServiceHelper_1", "fi-fgptas-upgradeservice"));
				checkDetail.setSolution(ResManager.loadKDString(
						"当前为旧根组织创建的非私有数据，请根据实际业务判断是否需要转让。可通过手工【管理权转让】进行处理", "BaseDataServiceHelper_2",
						"fi-fgptas-upgradeservice"));
				checkDetails.add(checkDetail);
			}
		} else {
			log.info("changeRootOrgBdUp ：entityId = {}, size = {}", entityId, 0);
		}
	}

	/**
	 * 查询标准应用列表下的所有应用
	 * 
	 * @return 标准应用及其扩展应用
	 */
	private List<DynamicObject> getAllApp(final List<String> standardAppList) {
		// Holds each standard app followed directly by all of its descendants, in load order.
		List<DynamicObject> allAppList = new ArrayList<>(8);
		// 查询标准应用开始
		QFilter numberFilter = new QFilter("number", "in", standardAppList);
		// Loads the standard apps by number from bos_devportal_bizapp; with the single input
		// fgptas, only apps with that number can match.
		DynamicObject[] standardApps = BusinessDataServiceHelper.load(ENTITY_BIZAPP, "id,number,name",
				new QFilter[] { numberFilter });
		if (standardApps != null && standardApps.length != 0) {
			// 查询扩展应用
			for (DynamicObject standardApp : standardApps) {
				allAppList.add(standardApp);
				String standardAppid = standardApp.getString("id");
				String standardAppNumber = standardApp.getString("number");
				// 扩展的影响
				List<DynamicObject> childAppList = new ArrayList<>(8);
				// Descendants are gathered depth-first into a new list for each standard app, so
				// the log line below gives a count per app.
				getChildApp(standardAppid, childAppList);

				if (!CollectionUtils.isEmpty(childAppList)) {
					allAppList.addAll(childAppList);
				}
				log.info("standardAppNumber = {}, childApp size = {}", standardAppNumber, childAppList.size());
			}
		}
		// 查询标准应用结束

		log.info("allApp size = {}", allAppList.size());
		return allAppList;
	}

	/**
	 * 递归扩展下的所有应用
	 * 
	 * @param standardAppid 上级应用ID
	 * @param childAppList 收集到的扩展应用
	 */
	private void getChildApp(final String standardAppid, List<DynamicObject> childAppList) {
		// Children are apps whose parentid equals the given id, and each child is added before its
		// own children: for A with child B, and B with child C, the list becomes B, C.
		QFilter parentIdFilter = new QFilter("parentid", "=", standardAppid);
		DynamicObject[] childApps = BusinessDataServiceHelper.load(ENTITY_BIZAPP, "id,number,name",
				new QFilter[] { parentIdFilter });
		// A null or empty load ends the recursion for this branch.
		if (childApps == null || childApps.length == 0) {
			return;
		}
		for (DynamicObject extApp : childApps) {
			childAppList.add(extApp);
			String extAppid = extApp.getString("id");
			// 递归查询
			getChildApp(extAppid, childAppList);
		}
	}

	/**
	 * 获取应用下的所有基础资料
	 * 
	 * @param allAppList 应用列表
	 * @return 基础资料
	 */
	private List<String> getAllDefCtrlEntity(List<DynamicObject> allAppList) {
		List<String> allDefCtrlEntityList = new ArrayList<>(8);
		if (!CollectionUtils.isEmpty(allAppList)) {
			// The id of each app is read as a String, and the ids become an IN filter on
			// appsystem.id.
			List<String> appIdList = allAppList.stream().map(p -> (String) p.get("id")).collect(Collectors.toList());
			QFilter entityFilter = new QFilter("appsystem.id", "in", appIdList);
			DynamicObject[] bdCtrlStrtgyDos = BusinessDataServiceHelper.load(ENTITY_BDDEFCTRLSTRTGY,
					"basedataid.number,appsystem.id", new QFilter[] { entityFilter });
			if (bdCtrlStrtgyDos != null && bdCtrlStrtgyDos.length != 0) {
				for (DynamicObject bdCtrlStrtgyDo : bdCtrlStrtgyDos) {
					// Rows are not de-duplicated, so an entity number that appears in two rows is
					// queried and reported twice by changeRootOrgBdUp.
					String entityId = bdCtrlStrtgyDo.getString("basedataid.number");
					allDefCtrlEntityList.add(entityId);
				}
			}
		}
		log.info("allDefCtrlEntity size = {}", allDefCtrlEntityList.size());
		return allDefCtrlEntityList;
	}
}
