// Stand-in for the host platform's base of organization change event plug-ins.
package kd.bos.org.event;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.org.model.OrgChangeCheckReport;

public abstract class AbstractOrgChangeEventServicePlugin {

	protected abstract OrgChangeCheckReport handleEventAndReturnCheckReport(KDBizEvent evt);
}
