package com.fenneren.dm.db.file;

import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XLAWMOInterface;

import java.io.Serializable;

/**
 * Stored LAWMO state. It implements the two interfaces to reach their constants, such as
 * XLAWMO_STATE_UNLOCKED and XLAWMO_STATUS_AMT_OFF.
 */
public class XDBLawmoInfo implements Serializable, XDMInterface, XLAWMOInterface
{
	/**
	 * Keep serialVersionUID fixed. Stored records only deserialize while it matches, and changing
	 * a field's type also breaks reading them.
	 */
	private static final long serialVersionUID = 1L;
	
	public String                                         m_szReactivationLock;
	/**
	 * A new record starts unlocked. m_szReactivationLock is never set by the constructor, so it
	 * stays null, unlike the other strings.
	 */
	public int                                             nState         = XLAWMO_STATE_UNLOCKED;
	
	/** 내부 파라미터들 */
	
	/** Wipe 가능 아이템(Internel Memory) */
	public XDBLawmoAvailableWipeListItemInfo            InternalMem            = new XDBLawmoAvailableWipeListItemInfo();
	/** Wipe 가능 아이템(External Memory) */
	public XDBLawmoAvailableWipeListItemInfo            ExternalMem;
	
	
	/** User Notification(No User Interaction < User Interaction) */
	public boolean                                        bNotifyUser;
	/** 현재 LAWMO 동작 타입 */
	public int                                            nOperation;
	/** External Lock & External Full Wipe Operation 모드 저장 */
	public int                                            nExtOperation;
	/**
	 * 사용자가 입력하는 유일한 Password. Permitted User Interaction Tough :
	 * 8자리 이상, 영문 혼합 Permitted User Interaction Medium :숫자 4자리 이상, 영문
	 * 혼합 Permitted User Interaction Medium :Password 없음. User Interaction
	 * None :Blocked
	 */
	public String                                         m_szPin;
	/** Result Repoort Type(} */
	public int                                            nResultReportType;
	/** LAWMO Result Source URI */
	public String                                        m_szResultReportSourceUri;
	/** LAWMO Result Target URI */
	public String                                        m_szResultReportTargetUri;
	/** LAWMO 명령 실행 결과를 위한 코드. */
	public String                                        m_szResultCode;
	
	/** AMT 활성화 여부 */
	public int                                            nAmtStaus;
	/** AMT 등록 여부 */
	public boolean                                        bRegistration;
	/** SIM Change 발생 여부 */
	public boolean                                        bSimChangeState;
	/** Last Location 수행 여부(1번만 수행) */
	public boolean                                        bLastLocationSet;
	
	/** Result Report를 위한 서버에서 지정하는 password */
	public String                                         m_szPassword;
	/** Local Message를 위한 서버에서 지정하는 Message */
	public String                                         m_szLockMyPhoneMessages;
	/** Call Restriction 반송번호 */
	public String                                         m_szCallRestrictionPhoneNumber;
	/**
	 * SIM Mismatch 발생시 Lawmo에 전달하는 Call Restriction 이벤트 Status 수신 Event :
	 * Request/Response 응답 10:Success Call Opertation, 20:Remote Failure,
	 * 30:Bad Response, 40:Cancel Operation | Schedule Event : 10:Success Call
	 * Opertation, 20:Bad Parameter, 30:Invalid Number, 40:Internal Error
	 */
	public String                                         m_szCallRestrictionStatus;
	/**
	 * Ring My Phone 이벤트 Status 수신 Event : Request/Response 응답 10:Success
	 * Call Opertation, 20:Remote Failure, 30:Bad Response, 40:Cancel Operation |
	 * Schedule Event : 10:Success Call Opertation, 20:Bad Parameter,
	 * 30:Invalid Number, 40:Internal Error
	 */
	public String                                         m_szRingMyPhoneStatus;
	/** Ring My Phone 표시할 메세지 */
	public String                                         m_szRingMyPhoneMessages;
	/** Negtive Respond를 위한Correlator */
	public String                                         m_szCorrelator;
	
	
	/**
	 * Defaults for a fresh record: operation 3, with nExtOperation copied from it so both start
	 * equal; report type 1; a PIN of eight zeros; both event statuses "10"; AMT off; every flag
	 * false. The remaining strings start empty rather than null. On deserialization none of this
	 * runs, and the values come from the stream.
	 */
	public XDBLawmoInfo()
	{
		/** Wipe 가능 아이템(Internel Memory) */
		InternalMem.m_szListItemName = "InternalMem";
		// By default a wipe covers internal memory only. External memory is left out below.
		InternalMem.bToBeWiped = true;
		
		/** Wipe 가능 아이템(External Memory) */
		ExternalMem = new XDBLawmoAvailableWipeListItemInfo();
		// ExternalMem is built here rather than at its declaration, unlike InternalMem. After
		// construction neither is null.
		ExternalMem.m_szListItemName = "ExternalMem";
		ExternalMem.bToBeWiped = false;
		
		/** User Notification(No User Interaction < User Interaction) */
		bNotifyUser = false;
		
		/** 현재 LAWMO 동작 타입 */
		nOperation = 3;
		
		/** External Lock & External Full Wipe Operation 모드 저장 */
		nExtOperation = nOperation;
		
		/**
		 * 사용자가 입력하는 유일한 Password. Permitted User Interaction Tough : 8자리 이상, 영문 혼합
		 * Permitted User Interaction Medium :숫자 4자리 이상, 영문 혼합 Permitted User Interaction
		 * Medium :Password 없음. User Interaction None :Blocked
		 */
		m_szPin = "00000000";
		
		/** Result Repoort Type(} */
		nResultReportType = 1;
		
		/** LAWMO Result Source URI */
		m_szResultReportSourceUri = "";
		
		/** LAWMO Result Target URI */
		m_szResultReportTargetUri = "";
		
		/** LAWMO 명령 실행 결과를 위한 코드. */
		m_szResultCode = "";
		
		/** AMT 활성화 여부 */
		nAmtStaus = XLAWMO_STATUS_AMT_OFF;
		
		/** AMT 등록 여부 */
		bRegistration = false;
		
		/** SIM Change 발생 여부 */
		bSimChangeState = false;
		
		/** Last Location 수행 여부(1번만 수행) */
		bLastLocationSet = false;
		
		/** Result Report를 위한 서버에서 지정하는 password */
		m_szPassword = "";
		
		/** Local Message를 위한 서버에서 지정하는 Message */
		m_szLockMyPhoneMessages = "";
		
		/** Call Restriction 반송번호 */
		m_szCallRestrictionPhoneNumber = "";
		
		/**
		 * SIM Mismatch 발생시 Lawmo에 전달하는 Call Restriction 이벤트 Status 수신 Event :
		 * Request/Response 응답 10:Success Call Opertation, 20:Remote Failure,
		 * 30:Bad Response, 40:Cancel Operation | Schedule Event : 10:Success Call
		 * Opertation, 20:Bad Parameter, 30:Invalid Number, 40:Internal Error
		 */
		m_szCallRestrictionStatus = "10";
		
		/**
		 * Ring My Phone 이벤트 Status 수신 Event : Request/Response 응답 10:Success Call
		 * Opertation, 20:Remote Failure, 30:Bad Response, 40:Cancel Operation | Schedule
		 * Event : 10:Success Call Opertation, 20:Bad Parameter, 30:Invalid Number,
		 * 40:Internal Error
		 */
		m_szRingMyPhoneStatus = "10";
		
		/** Ring My Phone 표시할 메세지 */
		m_szRingMyPhoneMessages = "";
		
        /** Negtive Respond를 위한Correlator */
        m_szCorrelator = "";
	}
}
