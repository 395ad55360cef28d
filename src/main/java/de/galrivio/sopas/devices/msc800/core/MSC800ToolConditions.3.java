package de.galrivio.sopas.devices.msc800.core;
import java.util.Map;

// This file holds one section of the MSC800ToolConditions class. It contains condition
// checks that read settings from a map for postal codes, 2D code types and tracking behaviour.
public class MSC800ToolConditions {
    /**
     * PostCodesDependentSymbology picks one postal family. 1 is US, 2 Australia, 3 Japan, 4 Royal
     * Mail, 5 KIX, 6 Sweden and 7 Singapore. At most one family's active check can be true at a
     * time. The value must be stored as a Short: a missing key throws NullPointerException and
     * another type throws ClassCastException.
     */
    public boolean eval_IsUnitedStatesPostalActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        return ret;
    }


    public boolean eval_IsPostCodeUSPPostNetActive(Map<String, Object> val)
    {
        boolean ret = false;
        // The per-code flag is read only when the US family is selected. With another family it
        // may be missing and the result is still false.
        if (true == eval_IsUnitedStatesPostalActive(val))
        {
            ret = (Boolean)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPostNetActive");
        }
        return ret;
    }


    /**
     * Postal length modes use 1 for Int and 2 for Fix. Any other value makes both checks false.
     * Unlike the active checks, the length checks do not test whether the family is selected.
     */
    public boolean eval_IsPostCodeUSPPostNetLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPostNetLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        return ret;
    }

    public boolean eval_IsPostCodeUSPPostNetLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPostNetLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        return ret;
    }

    public boolean eval_IsPostCodeUSPPlanetActive(Map<String, Object> val)
    {
        boolean ret = false;
        if (true == eval_IsUnitedStatesPostalActive(val))
        {
            ret = (Boolean)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPlanetActive");
        }
        return ret;
    }


    public boolean eval_IsPostCodeUSPPlanetLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPlanetLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        return ret;
    }

    public boolean eval_IsPostCodeUSPPlanetLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPPlanetLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        return ret;
    }


    public boolean eval_IsPostCodeUSPUPUActive(Map<String, Object> val)
    {
        boolean ret = false;
        if (true == eval_IsUnitedStatesPostalActive(val))
        {
            ret = (Boolean)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUPUActive");
        }
        return ret;
    }

    public boolean eval_IsPostCodeUSPUPULengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUPULengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodeUSPUPULengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUPULengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue()  == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodeUSPUsps4StateActive(Map<String, Object> val)
    {
        boolean ret = false;
        if (true == eval_IsUnitedStatesPostalActive(val))
        {
            ret = (Boolean)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUsps4StateActive");
        }
        return ret;
    }

    public boolean eval_IsPostCodeUSPUsps4StateLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUsps4StateLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue()  == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodeUSPUsps4StateLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeUSPUsps4StateLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue()  == 2)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostAustraliaActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostAustraliaLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostAustraliaLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostAustraliaLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostAustraliaLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodePostJapanActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 3)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostJapanLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostJapanLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostJapanLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostJapanLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodeRoyalMailActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 4)
            ret = true;
        
        return ret;
    }


    /**
     * The Royal Mail codes are gated by symbology value 4, as the US codes are by 1.
     */
    public boolean eval_IsPostCodeRMRM4SCCActive(Map<String, Object> val)
    {
        boolean ret = false;
        if (true == eval_IsPostCodeRoyalMailActive(val))
        {
            ret = (Boolean)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMRM4SCCActive");
        }
        return ret;
    }

    public boolean eval_IsPostCodeRMRM4SCCLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMRM4SCCLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodeRMRM4SCCLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMRM4SCCLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodeRMInfomailActive(Map<String, Object> val)
    {
        boolean ret = false;
        if (true == eval_IsPostCodeRoyalMailActive(val))
        {
            ret = (Boolean)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMInfomailActive");
        }
        return ret;
    }

    public boolean eval_IsPostCodeRMInfomailLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMInfomailLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodeRMInfomailLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeRMInfomailLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodeKixActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 5)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodeKixLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeKixLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodeKixLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodeKixLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodePostSwedenActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 6)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostSwedenLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostSwedenLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostSwedenLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostSwedenLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }


    public boolean eval_IsPostCodePostSingaporeActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodesDependentSymbology");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 7)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostSingaporeLengthInt(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostSingaporeLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        
        return ret;
    }

    public boolean eval_IsPostCodePostSingaporeLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding1DBase.Decoding1DPostCodes.PostCodePostSingaporeLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 2)
            ret = true;
        
        return ret;
    }
    

    /**
     * The 2D checks have no selector. Each flag must be present as a Boolean, or unboxing throws.
     */
    public boolean eval_IsDatamatrixActive(Map<String, Object> val)
    {
        return (Boolean)val.get("GeneralCfgDecoding2DBase.DecodingDataMatrix.DataMatrixActive");
    }

    /**
     * DataMatrix numbers its length modes differently from the postal codes: 0 is Free and 1 is
     * Fix.
     */
    public boolean eval_IsDataMatrixLengthFree(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding2DBase.DecodingDataMatrix.DataMatrixLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 0)
            ret = true;
        return ret;
    }
    

    public boolean eval_IsDataMatrixLengthFix(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgDecoding2DBase.DecodingDataMatrix.DataMatrixLengthMode");
        boolean ret = false;
        if (((Short)pd_p).intValue() == 1)
            ret = true;
        return ret;
    }

    public boolean eval_IsPDF417Active(Map<String, Object> val)
    {
        return (Boolean)val.get("GeneralCfgDecoding2DBase.DecodingPDF417.PDF417Active");
    }

    public boolean eval_IsMaxiCodeActive(Map<String, Object> val)
    {
        return (Boolean)val.get("GeneralCfgDecoding2DBase.DecodingMaxiCode.MaxiCodeActive");
    }

    public boolean eval_IsQRCodeActive(Map<String, Object> val)
    {
        return (Boolean)val.get("GeneralCfgDecoding2DBase.DecodingQRCode.QRCodeActive");
    }

    public boolean eval_IsAztecActive(Map<String, Object> val)
    {
        return (Boolean)val.get("GeneralCfgDecoding2DBase.DecodingAztec.AztecActive");
    }


    /**
     * Any nonzero TrackingMode counts as active, not just 1.
     */
    public boolean eval_IsTrackingActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode");
        boolean ret = true;

        if (((Short)pd_p).intValue() == 0)
            ret = false;
        return ret;
        
    }
    /**
     * Plain negation, so this is true for any TrackingMode of 0 and for nothing else.
     */
    public boolean eval_IsTrackingDisabled(Map<String, Object> val)
    {
        return (false == eval_IsTrackingActive(val));
    }

    public boolean eval_IsReleaseDelayTimeActive(Map<String, Object> val)
    {
        // Casting a null to Boolean passes here. The flag is unboxed only when tracking is active,
        // so a missing key fails only in that case.
        Boolean pd_p = (Boolean)val.get("GeneralCfgObjAdminBase.TrackingBase.UseReleaseDelayTime");
        boolean ret = false;
        if (true == eval_IsTrackingActive(val))
        {
            if (pd_p == true)
                ret = true;
        }

        return ret;
    }

    /**
     * Also true whenever tracking is off, even if UseReleaseDelayTime is set.
     */
    public boolean eval_IsReleaseDelayTimeInactive(Map<String, Object> val)
    {
        return (false == eval_IsReleaseDelayTimeActive(val));
    }

    /**
     * AssignmentMode 0 is incremental, 1 or 2 is 3D and 3 is adaptive incremental. These checks
     * all return false when tracking is off, whatever AssignmentMode holds.
     */
    public boolean eval_IsIncTrackingActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.AssignmentMode");
        boolean ret = false;
        if (true == eval_IsTrackingActive(val))
        {
            if (((Short)pd_p).intValue() == 0)
                ret = true;
        }
        return ret;
    }


    public boolean eval_Is3DTrackingActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.AssignmentMode");
        boolean ret = false;
        if (true == eval_IsTrackingActive(val))
        {
            if (((Short)pd_p).intValue() == 1 || ((Short)pd_p).intValue() == 2)
                ret = true;
        }
        return ret;
    }

    public boolean eval_IsAdapIncTrackingActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.AssignmentMode");
        boolean ret = false;
        if (true == eval_IsTrackingActive(val))
        {
            if (((Short)pd_p).intValue() == 3)
                ret = true;
        }
        return ret;
    }

    /**
     * Covers both incremental variants, 0 and 3. It equals eval_IsIncTrackingActive or
     * eval_IsAdapIncTrackingActive.
     */
    public boolean eval_IsAnyIncTrackingActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.AssignmentMode");
        boolean ret = false;
        if (true == eval_IsTrackingActive(val))
        {
            if (((Short)pd_p).intValue() == 0 || ((Short)pd_p).intValue() == 3)
                ret = true;
        }
        return ret;
    }

    /**
     * Any source value of 1 or more counts, so a value of 5 is treated the same as 1. The source
     * key is cast before the gate but unboxed only under adaptive incremental tracking.
     */
    public boolean eval_IsAdapIncrTrackSrcDigital(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgApp.ObjAdmin.SourceAdaptiveObjectSignal");
        boolean ret = false;
        if (true == eval_IsAdapIncTrackingActive(val))
        {
            if (((Short)pd_p).intValue() >= 1)
                ret = true;
        }
        return ret;
    }

    /**
     * The tolerance checks apply only to plain incremental tracking, mode 0, and not to adaptive
     * mode 3.
     */
    public boolean eval_IsTolAutoActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.LabelAssTol");
        boolean ret = false;
        if (true == eval_IsIncTrackingActive(val))
        {
            if (((Short)pd_p).intValue() == 0)
                ret = true;
        }
        return ret;
    }

    public boolean eval_IsTolFixActive(Map<String, Object> val)
    {
        Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.LabelAssTol");
        boolean ret = false;
        if (true == eval_IsIncTrackingActive(val))
        {
            if (((Short)pd_p).intValue() == 1)
                ret = true;
        }
        return ret;
    }


    public boolean eval_IsObjRelated(Map<String, Object> val)
    {
        Comparable pd_min_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode");
        Boolean pd_b_min_p = (Boolean)val.get("GeneralCfgObjAdminBase.TrackingBase.UseReleaseDelayTime");

        boolean ret = false;
        // True only when tracking is on, the tracking sending point is 0 and UseReleaseDelayTime
        // is false. It reads the flag directly rather than calling eval_IsReleaseDelayTimeActive.
        // Because && short-circuits, the sending-point and flag keys are read only once the
        // earlier tests pass.
        if (((Short)pd_min_p).intValue() != 0
                && ((Short)(Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointTracking")).intValue() == 0
                && pd_b_min_p == false)
            ret = true;
        return ret;
    }

    // Tracking off and the non-tracking sending point set to ASAP
    public boolean eval_IsSendingPointASAP(Map<String, Object> val)
    {
        // The non-tracking sending-point key is read only when TrackingMode is 0.
        Comparable pd_min_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode");
        boolean ret = false;
        if (((Short)pd_min_p).intValue() == 0
                && ((Short)(Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointNonTracking")).intValue() == 1)
            ret = true;
        return ret;
    }

    /**
     * With ASAP sending and OutputOutputMode 1, exactly one of this and
     * eval_IsLabelConditionTimeoutWithTrackRelevant is true. This one needs OutputTimingControl
     * other than 1, the other needs it equal to 1. Both are false when sending is not ASAP or the
     * output mode is not 1.
     */
    public boolean eval_IsLabelConditionTimeoutWithTimeRelevant(Map<String, Object> val)
    {
        boolean ret = eval_IsSendingPointASAP(val);
        
        // The output keys are read only when ASAP sending holds, so they may be absent otherwise.
        if (true == ret)
        {
            Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputOutputMode");
            if (((Short)pd_p).intValue() == 1)
            {
                Comparable pd_p2 = (Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");
                if (((Short)pd_p2).intValue() == 1)
                    ret = false;
            }
            else
                ret = false;
        }
        return ret;
    }

    public boolean eval_IsLabelConditionTimeoutWithTrackRelevant(Map<String, Object> val)
    {
        boolean ret = eval_IsSendingPointASAP(val);
        
        if (true == ret)
        {
            Comparable pd_p = (Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputOutputMode");
            if (((Short)pd_p).intValue() == 1)
            {
                Comparable pd_p2 = (Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OutputTimingControl");
                if (((Short)pd_p2).intValue() != 1)
                    ret = false;
            }
            else
                ret = false;
        }
        return ret;
    }

    /**
     * Tracking off and the non-tracking sending point set to 3. It shares its key with
     * eval_IsSendingPointASAP, which tests for 1, so the two are never both true.
     */
    public boolean eval_IsSendingPointNewLabelContent(Map<String, Object> val)
    {
        Comparable pd_min_p = (Comparable)val.get("GeneralCfgObjAdminBase.TrackingBase.TrackingMode");
        boolean ret = false;
        if (((Short)pd_min_p).intValue() == 0
                && ((Short)(Comparable)val.get("GeneralCfgObjAdminBase.OutputTimingBase.OPSendPointNonTracking")).intValue() == 3)
            ret = true;
        return ret;
    }

}
