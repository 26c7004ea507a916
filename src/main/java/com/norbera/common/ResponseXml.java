package com.norbera.common;

import com.norbera.common.Util.LogUtil;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The server's answer to a POST: &lt;response&gt;&lt;status&gt;success&lt;/status&gt;&lt;/response&gt;
 * (any other status, e.g. "failure", is a refusal; a &lt;message&gt; may say why).
 */
public class ResponseXml {

    private String mStatus = "";

    public ResponseXml() { }

    /** Reads the answer; false when it is not such a response. */
    public boolean Parse(InputStream in) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            if (!doc.getDocumentElement().getTagName().equals("response")) {
                return false;
            }
            NodeList status = doc.getElementsByTagName("status");
            mStatus = status.getLength() > 0 ? status.item(0).getTextContent().trim() : "";
            return true;
        } catch (Exception e) {
            LogUtil.e("ResponseXml", "Parse: " + e);
            return false;
        }
    }

    public boolean IsSuccess() {
        return mStatus.equals("success");
    }
}
