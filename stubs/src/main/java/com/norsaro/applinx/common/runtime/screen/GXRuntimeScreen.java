// Stand-in for the runtime screen (not the maker's code): a host screen as a session shows it, with the entity
// and screen groups it was identified as, its windows, transformations, fields and attributes.
package com.norsaro.applinx.common.runtime.screen;

import com.norsaro.applinx.common.runtime.GXBasicEntityInfo;

import java.io.Serializable;
import java.util.List;

public class GXRuntimeScreen implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String[] m_hostScreen;
    private final List<String> m_windows;
    private final GXBasicEntityInfo m_screenInfo;
    private final boolean m_rightToLeft;
    private final boolean m_rightToLeftTabbing;
    private final boolean m_rightToLeftTyping;
    private final int m_language;
    private final boolean m_windowOnly;
    private final List<GXBasicEntityInfo> m_groupInfo;
    private final List<String> m_transforms;
    private final List<String> m_fields;
    private final int[] m_attributePositions;
    private final long m_topRevision;
    private final int m_contentRetieverState;

    public GXRuntimeScreen(String[] hostScreen, List<String> windows, GXBasicEntityInfo screenInfo, boolean rightToLeft, boolean rightToLeftTabbing,
            boolean rightToLeftTyping, int language, boolean windowOnly, List<GXBasicEntityInfo> groupInfo, List<String> transforms, List<String> fields,
            int[] attributePositions, long topRevision, int contentRetieverState) {
        m_hostScreen = hostScreen;
        m_windows = windows;
        m_screenInfo = screenInfo;
        m_rightToLeft = rightToLeft;
        m_rightToLeftTabbing = rightToLeftTabbing;
        m_rightToLeftTyping = rightToLeftTyping;
        m_language = language;
        m_windowOnly = windowOnly;
        m_groupInfo = groupInfo;
        m_transforms = transforms;
        m_fields = fields;
        m_attributePositions = attributePositions;
        m_topRevision = topRevision;
        m_contentRetieverState = contentRetieverState;
    }

    /** The screen's rows. */
    public String[] getHostScreen() {
        return m_hostScreen;
    }

    public List<String> getWindows() {
        return m_windows;
    }

    public boolean isRightToLeft() {
        return m_rightToLeft;
    }

    public boolean isRightToLeftTabbing() {
        return m_rightToLeftTabbing;
    }

    public boolean isRightToLeftTyping() {
        return m_rightToLeftTyping;
    }

    public int getLanguage() {
        return m_language;
    }

    public boolean isWindowOnly() {
        return m_windowOnly;
    }

    public List<String> getTransforms() {
        return m_transforms;
    }

    public List<String> getFields() {
        return m_fields;
    }

    public int[] getAttributePositions() {
        return m_attributePositions;
    }

    public long getTopRevision() {
        return m_topRevision;
    }

    public int getContentRetieverState() {
        return m_contentRetieverState;
    }
}
