/*
 * Answers the root-organization reset event with a check report. handleEventAndReturnCheckReport
 * passes the event to returnCheckReport, which parses the event's JSON variables, records the
 * subscription and change record ids, and then sets a status. With no sync views the report
 * passes; otherwise doReturnCheckReport finds the old and new root ids and asks
 * BaseDataServiceHelper for shared base data that the old root created. Exceptions raised during
 * that detailed check become status W with their message and are not thrown to the caller.
 */
package kd.fi.fgptas.orgchange;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Objects;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.event.AbstractOrgChangeEventServicePlugin;
import kd.bos.org.model.OrgChangeCheckDetail;
import kd.bos.org.model.OrgChangeCheckReport;
import kd.bos.orm.util.CollectionUtils;

/**
 * 根组织升级扩展点实现
 * 
 */
public class OrgRootChangeServicePlugin extends AbstractOrgChangeEventServicePlugin {

	private static final Log log = LogFactory.getLog(OrgRootChangeServicePlugin.class);

	@Override
	protected OrgChangeCheckReport handleEventAndReturnCheckReport(KDBizEvent evt) {
		// All the logic is in returnCheckReport; this override only passes the event on.
		return returnCheckReport(evt);
	}

	/**
	 * 根组织变更影响分析检查
	 * @param evt 变更结构
	 * @return 检查结果
	 */
	public OrgChangeCheckReport returnCheckReport(KDBizEvent evt) {

		log.info("returnCheckReport start");

		// This report is returned on every exit path, so an early return leaves only the fields
		// set so far and no check status.
		OrgChangeCheckReport orgChangeCheckReport = new OrgChangeCheckReport();
		String variableStr = evt.getVariables();

		JSONObject variables = SerializationUtils.fromJsonString(variableStr, JSONObject.class);
		// If the variables parse to null, the report is returned empty.
		if (variables == null) {
			log.info("returnCheckReport end");
			return orgChangeCheckReport;
		}
		log.info("returnCheckReport variables = {}", variables.toJSONString());

		// 订阅ID
		Object subscriptionId = variables.get("subscription_id");
		if (Objects.nonNull(subscriptionId)) {
			// subscription_id is converted through toString, so both 12345 and "12345" give 12345;
			// a non-numeric value throws here, before the try below.
			orgChangeCheckReport.setEventId(Long.parseLong(subscriptionId.toString()));
		}

		JSONObject operationParams = variables.getJSONObject("base_orgchange_resetroot");
		if (operationParams == null) {
			log.info("returnCheckReport end");
			return orgChangeCheckReport;
		}

		String changeRecordId = operationParams.getString("changerecordid");
		// A missing changerecordid makes parseLong throw NumberFormatException, and this method
		// does not catch it.
		orgChangeCheckReport.setChangeRecordId(Long.parseLong(changeRecordId));
		JSONArray synViewArray = operationParams.getJSONArray("synviews");
		// With no sync views there is nothing to compare, so the report passes with status P.
		if (CollectionUtils.isEmpty(synViewArray)) {
			orgChangeCheckReport.setCheckStatus("P");
			orgChangeCheckReport
					.setCheckResult(ResManager.loadKDString("通过", "OrgRootChangeServicePlugin_1", "fi-fgptas-upgradeservice"));
		} else {
			// Only failures from the detailed check are caught; the exception message fills the %s
			// placeholder of the resource text.
			try {
				// 执行真正的变更检查
				doReturnCheckReport(orgChangeCheckReport, synViewArray);
			} catch (Exception e) {
				log.error("重置根组织升级过程中出现失败。", e);
				String result = ResManager.loadKDString("重置根组织升级过程中出现失败，失败原因：%s",
						"OrgRootChangeServicePlugin_2", "fi-fgptas-upgradeservice",
						e.getMessage());
				orgChangeCheckReport.setCheckStatus("W");
				orgChangeCheckReport.setCheckResult(result);
			}
		}

		log.info("returnCheckReport end");
		return orgChangeCheckReport;
	}

	/**
	 * 取视图01或15的新旧根组织，检查旧根组织维护的非私有基础资料
	 * 
	 * @param orgChangeCheckReport 检查结果
	 * @param synViewArray 同步视图
	 */
	private void doReturnCheckReport(OrgChangeCheckReport orgChangeCheckReport, JSONArray synViewArray) {
		// Zero means "not found"; only the first view whose viewid is 01 or 15 is used, and any
		// later views are ignored.
		long oldRootId = 0;
		long newRootId = 0;
		for (int i = 0; i < synViewArray.size(); i++) {
			JSONObject synView = synViewArray.getJSONObject(i);
			String viewId = synView.getString("viewid");
			if ("01".equals(viewId) || "15".equals(viewId)) {
				oldRootId = synView.getLong("oldrootid");
				newRootId = synView.getLong("newrootid");
				break;
			}
		}
		// If no view matches or either id is 0, the method returns without setting a status, so
		// the report keeps only its ids.
		if (oldRootId == 0 || newRootId == 0) {
			return;
		}
		// 根组织变更影响分析：变更前根组织维护的非私有数据
		BaseDataServiceHelper baseDataServiceHelper = new BaseDataServiceHelper();
		List<OrgChangeCheckDetail> checkDetails = baseDataServiceHelper.changeRootOrgBdUp(oldRootId, newRootId);
		// An empty list, whether no records matched or every entity query failed and was logged,
		// passes the report; otherwise status W is set and every record is attached as a detail.
		if (CollectionUtils.isEmpty(checkDetails)) {
			orgChangeCheckReport.setCheckStatus("P");
			orgChangeCheckReport
					.setCheckResult(ResManager.loadKDString("通过", "OrgRootChangeServicePlugin_1", "fi-fgptas-upgradeservice"));
		} else {
			orgChangeCheckReport.setCheckStatus("W");
			orgChangeCheckReport.setCheckResult(ResManager.loadKDString("存在根组织维护的非私有基础资料",
					"OrgRootChangeServicePlugin_3", "fi-fgptas-upgradeservice"));
			orgChangeCheckReport.setDetails(checkDetails);
		}
	}
}
