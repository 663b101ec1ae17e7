package com.mb.mci.common.db.newtable.model;

import java.util.Date;

/**
 * Plain holder for one mapping row. Nothing is validated, so every field stays null until its
 * setter runs and any combination of values is accepted, including a start date after the end
 * date.
 */
public class MciMessageMappingInfo
{
	private String	groupId;

	private String	interfaceId;

	private String	srcMessageId;

	private String	trgMessageId;

	/**
	 * The Date fields hold the very instance passed to the setter and hand out that same instance
	 * from the getter, so changing that Date elsewhere also changes this object.
	 */
	private Date	creationDate;

	private Date	modifiedDate;

	private String	constructorId;

	private String	modifierId;

	private String	usageStatus;

	private Date	startUseDate;

	private Date	endUseDate;

	/**
	 * Prints every field, with Date fields shown through Date.toString in the default time zone.
	 * Unset fields appear as the text null rather than being left out.
	 */
	@Override
	public String toString()
	{
		return "MciMessageMappingInfo [groupId=" + groupId + ", interfaceId=" + interfaceId + ", srcMessageId=" + srcMessageId + ", trgMessageId=" + trgMessageId + ", creationDate=" + creationDate + ", modifiedDate=" + modifiedDate + ", constructorId=" + constructorId + ", modifierId=" + modifierId + ", usageStatus=" + usageStatus
				+ ", startUseDate=" + startUseDate + ", endUseDate=" + endUseDate + "]";
	}

	/**
	 * @return the groupId
	 */
	public String getGroupId()
	{
		return groupId;
	}

	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	/**
	 * @return the interfaceId
	 */
	public String getInterfaceId()
	{
		return interfaceId;
	}

	/**
	 * @param interfaceId the interfaceId to set
	 */
	public void setInterfaceId(String interfaceId)
	{
		this.interfaceId = interfaceId;
	}

	/**
	 * @return the srcMessageId
	 */
	public String getSrcMessageId()
	{
		return srcMessageId;
	}

	/**
	 * @param srcMessageId the srcMessageId to set
	 */
	public void setSrcMessageId(String srcMessageId)
	{
		this.srcMessageId = srcMessageId;
	}

	/**
	 * @return the trgMessageId
	 */
	public String getTrgMessageId()
	{
		return trgMessageId;
	}

	/**
	 * @param trgMessageId the trgMessageId to set
	 */
	public void setTrgMessageId(String trgMessageId)
	{
		this.trgMessageId = trgMessageId;
	}

	/**
	 * @return the creationDate
	 */
	public Date getCreationDate()
	{
		return creationDate;
	}

	/**
	 * @param creationDate the creationDate to set
	 */
	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}

	/**
	 * @return the modifiedDate
	 */
	public Date getModifiedDate()
	{
		return modifiedDate;
	}

	/**
	 * @param modifiedDate the modifiedDate to set
	 */
	public void setModifiedDate(Date modifiedDate)
	{
		this.modifiedDate = modifiedDate;
	}

	/**
	 * @return the constructorId
	 */
	public String getConstructorId()
	{
		return constructorId;
	}

	/**
	 * @param constructorId the constructorId to set
	 */
	public void setConstructorId(String constructorId)
	{
		this.constructorId = constructorId;
	}

	/**
	 * @return the modifierId
	 */
	public String getModifierId()
	{
		return modifierId;
	}

	/**
	 * @param modifierId the modifierId to set
	 */
	public void setModifierId(String modifierId)
	{
		this.modifierId = modifierId;
	}

	/**
	 * @return the usageStatus
	 */
	public String getUsageStatus()
	{
		return usageStatus;
	}

	/**
	 * @param usageStatus the usageStatus to set
	 */
	public void setUsageStatus(String usageStatus)
	{
		this.usageStatus = usageStatus;
	}

	/**
	 * @return the startUseDate
	 */
	public Date getStartUseDate()
	{
		return startUseDate;
	}

	/**
	 * @param startUseDate the startUseDate to set
	 */
	public void setStartUseDate(Date startUseDate)
	{
		this.startUseDate = startUseDate;
	}

	/**
	 * @return the endUseDate
	 */
	public Date getEndUseDate()
	{
		return endUseDate;
	}

	/**
	 * @param endUseDate the endUseDate to set
	 */
	public void setEndUseDate(Date endUseDate)
	{
		this.endUseDate = endUseDate;
	}
}
