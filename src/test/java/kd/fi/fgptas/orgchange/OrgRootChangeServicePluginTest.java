package kd.fi.fgptas.orgchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.org.model.OrgChangeCheckReport;

class OrgRootChangeServicePluginTest {

	@BeforeAll
	static void useTestData() {
		System.setProperty("stubs.data", "src/test/resources/data.json");
	}

	private static OrgChangeCheckReport handle(String synviews) {
		return new OrgRootChangeServicePlugin().handleEventAndReturnCheckReport(new KDBizEvent(
				"{\"subscription_id\":12345,\"base_orgchange_resetroot\":{\"changerecordid\":\"777\",\"synviews\":"
						+ synviews + "}}"));
	}

	@Test
	void warnsWithOneDetailPerSharedRecordOfOldRoot() {
		OrgChangeCheckReport report = handle("[{\"viewid\":\"01\",\"oldrootid\":100,\"newrootid\":300}]");
		assertEquals("W", report.getCheckStatus());
		assertEquals("存在根组织维护的非私有基础资料", report.getCheckResult());
		// Same two records, bd_a:A1 and bd_c:C1, that BaseDataServiceHelperTest gets for roots 100
		// and 300.
		assertEquals(2, report.getDetails().size());
		assertEquals(12345L, report.getEventId());
		assertEquals(777L, report.getChangeRecordId());
	}

	@Test
	void passesWithoutSynviewsOrWhenViewOldRootSharedNothing() {
		for (String synviews : new String[] { "[]",
				"[{\"viewid\":\"02\",\"oldrootid\":100,\"newrootid\":300},{\"viewid\":\"15\",\"oldrootid\":400,\"newrootid\":300}]" }) {
			OrgChangeCheckReport report = handle(synviews);
			assertEquals("P", report.getCheckStatus(), synviews);
			assertEquals("通过", report.getCheckResult());
			assertNull(report.getDetails());
		}
	}

	@Test
	void warnsWithReasonWhenDetailedCheckFails() {
		// No oldrootid, so the detailed check fails and its reason lands in the result text.
		OrgChangeCheckReport report = handle("[{\"viewid\":\"01\",\"newrootid\":300}]");
		assertEquals("W", report.getCheckStatus());
		assertTrue(report.getCheckResult().startsWith("重置根组织升级过程中出现失败，失败原因："), report.getCheckResult());
	}

	@Test
	void leavesStatusUnsetWithoutResetRootOrRootView() {
		OrgChangeCheckReport report = new OrgRootChangeServicePlugin()
				.handleEventAndReturnCheckReport(new KDBizEvent("{\"subscription_id\":\"5\"}"));
		assertEquals(5L, report.getEventId());
		assertNull(report.getCheckStatus());

		// With only view 02 listed, no status is set, though changerecordid is still read.
		report = handle("[{\"viewid\":\"02\",\"oldrootid\":100,\"newrootid\":300}]");
		assertEquals(777L, report.getChangeRecordId());
		assertNull(report.getCheckStatus());
	}
}
