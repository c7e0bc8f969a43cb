/*
 * Describes one threat alert (title, message template, category, policy and the flagged apps) and
 * moves it across a Parcel. getFormattedMessage is where the pieces meet. It turns the app list
 * into HTML list markup, maps that markup to placeholder keys, and hands the message and the map
 * to the template replacer together with the shared troubleshooting id. Apps join through
 * addThreat, which drops records already present by the app record's equality. Two responses are
 * equal when their categoryValue matches, whatever their other fields hold.
 */
package com.caldefen.android.vguard.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.caldefen.android.AppState;
import com.caldefen.android.TemplateReplacer;
import com.caldefen.android.VGThreatResponseCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class VGThreatResponse implements Parcelable {

    private String title;
    private String message;
    private String categoryName;
    private String categoryValue;
    private VGThreatPolicy threatPolicy;
    private boolean includedAppName;
    private boolean usingLegacyMessage;
    /**
     * The list stays free of duplicates only when filled through addThreat; setThreats installs
     * the given list as it is.
     */
    private List<VGThreatAppInfo> threats;

    /**
     * Maps a stored ordinal back to its constant, and an index at or past the number of constants
     * falls back to the first one. For example, with three constants an input of 5 yields
     * values[0].
     */
    public void setThreatPolicy(int threatPolicy) {
        VGThreatPolicy[] values = VGThreatPolicy.values();
        this.threatPolicy =
                (threatPolicy < values.length) ?
                        values[threatPolicy] :
                        values[0];
    }

    public VGThreatResponse(String title,
                            String message,
                            String categoryName,
                            String categoryValue,
                            VGThreatPolicy threatPolicy,
                            boolean includedAppName) {
        this.title = title;
        this.message = message;
        this.categoryName = categoryName;
        this.categoryValue = categoryValue;
        this.threatPolicy = threatPolicy;
        this.includedAppName = includedAppName;
        this.usingLegacyMessage = false;
        this.threats = new ArrayList<>();
    }

    /**
     * Field order mirrors writeToParcel exactly: the policy ordinal, four strings, the app-name
     * flag, the typed app list, then the legacy flag. Both flags are read as ints, where any
     * positive value means true.
     */
    public VGThreatResponse(Parcel in) {
        usingLegacyMessage = false;
        setThreatPolicy(in.readInt());
        title = in.readString();
        message = in.readString();
        categoryName = in.readString();
        categoryValue = in.readString();
        includedAppName = in.readInt() > 0;
        threats = new ArrayList<>();
        in.readTypedList(threats, VGThreatAppInfo.CREATOR);
        usingLegacyMessage = in.readInt() > 0;
    }

    public static final Creator<VGThreatResponse> CREATOR = new VGThreatResponseCreator();

    public void setThreatPolicy(VGThreatPolicy threatPolicy) {
        this.threatPolicy = threatPolicy;
    }

    /**
     * List.contains relies on VGThreatAppInfo.equals, so a second record with the same threat
     * label and package name is ignored even if its app name differs.
     */
    public void addThreat(VGThreatAppInfo vgThreatAppInfo) {
        if (!this.threats.contains(vgThreatAppInfo)) {
            this.threats.add(vgThreatAppInfo);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest,
                              int flags) {
        // The policy travels as its ordinal, so writer and reader must agree on the enum's
        // constant order, and threatPolicy must be non-null at this point.
        dest.writeInt(threatPolicy.ordinal());
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(categoryName);
        dest.writeString(categoryValue);
        dest.writeInt(includedAppName ? 1 : 0);
        dest.writeTypedList(threats);
        dest.writeInt(usingLegacyMessage ? 1 : 0);
    }

    /**
     * Only categoryValue decides equality, matching hashCode, so responses for the same category
     * collapse into one entry in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VGThreatResponse that = (VGThreatResponse) o;

        return Objects.equals(this.categoryValue,
                              that.categoryValue);
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryValue() {
        return categoryValue;
    }

    /**
     * With no threats the raw message comes back untouched, and even the troubleshooting id is
     * left unfilled.
     */
    public String getFormattedMessage() {
        if (!threats.isEmpty()) {
            Map<String, String> patterns = new HashMap<>();

            String threatsAndApps;
            // Legacy mode ignores the app list entirely and places categoryName inside a bulleted
            // list under the ${threats} key.
            if (usingLegacyMessage) {
                threatsAndApps = String.format("<br/><br/><ul>%s</ul>",
                                               new Object[]{categoryName});
                patterns.put("${threats}",
                             threatsAndApps);
            } else {
                List<VGThreatAppInfo> vgThreatAppInfos = threats;

                StringBuilder stringBuilder = new StringBuilder();

                for (VGThreatAppInfo vgThreatAppInfo : vgThreatAppInfos) {
                    // Prefers the package name as the shown text and falls back to threatInfo only
                    // when the package name is empty or the literal N/A. For example, a record
                    // with package N/A and threat info root yields the item text root.
                    String threat = vgThreatAppInfo.getThreatInfo();
                    if (!TextUtils.isEmpty(vgThreatAppInfo.getPackageName()) &&
                            !("N/A".equals(vgThreatAppInfo.getPackageName()))) {
                        threat = vgThreatAppInfo.getPackageName();
                    }

                    // With app names enabled and present, an item for appName "X" and package "p"
                    // reads "<li>&nbsp;X <br/> p</li>". Otherwise it is just "<li>&nbsp;p</li>".
                    stringBuilder.append(
                            (includedAppName && vgThreatAppInfo.getAppName() != null) ?
                                    String.format("<li>&nbsp;%1$s <br/> %2$s</li>",
                                                  vgThreatAppInfo.getAppName(),
                                                  threat) :
                                    String.format("<li>&nbsp;%s</li>",
                                                  threat));
                }

                final String ACMSigningKeyListReportString =
                        stringBuilder.toString();

                // The same item markup feeds two keys, once as a bulleted list and once as a
                // numbered list. The key names depend on includedAppName, so the message template
                // must use the names of the matching mode.
                if (includedAppName) {
                    patterns.put("${threatsAndApps}",
                                 String.format("<br/><br/><ul>%s</ul>",
                                               ACMSigningKeyListReportString));
                    threatsAndApps =
                            String.format("<br/><br/><ol>%s</ol>",
                                          ACMSigningKeyListReportString);
                    patterns.put("${OLthreatsAndApps}",
                                 threatsAndApps);
                } else {
                    // Example: two threats with packages com.a and com.b and app names off give
                    // ${threats} as <br/><br/><ul><li>&nbsp;com.a</li><li>&nbsp;com.b</li></ul>,
                    // and ${OLthreats} holds the same items inside <ol>.
                    patterns.put("${threats}",
                                 String.format("<br/><br/><ul>%s</ul>",
                                               ACMSigningKeyListReportString));
                    threatsAndApps =
                            String.format("<br/><br/><ol>%s</ol>",
                                          ACMSigningKeyListReportString);
                    patterns.put("${OLthreats}",
                                 threatsAndApps);
                }
            }

            // Added in both legacy and list modes, and read from shared app state each time the
            // message is formatted.
            patterns.put("${troubleshooting_id}",
                         AppState.troubleshootingId);
            return TemplateReplacer.getInstance().replacePlaceholders(message,
                                                                 patterns);
        }
        return message;
    }

    public String getMessage() {
        return message;
    }

    public VGThreatPolicy getThreatPolicy() {
        return threatPolicy;
    }

    /**
     * Returns the live list, so changes made by callers bypass addThreat's duplicate check.
     */
    public List<VGThreatAppInfo> getThreats() {
        return threats;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        return Objects.hash(categoryValue);
    }

    public boolean isIncludedAppName() {
        return includedAppName;
    }

    public boolean isUsingLegacyMessage() {
        return usingLegacyMessage;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryValue(String categoryValue) {
        this.categoryValue = categoryValue;
    }

    public void setIncludedAppName(boolean includedAppName) {
        this.includedAppName = includedAppName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThreats(List<VGThreatAppInfo> threats) {
        this.threats = threats;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsingLegacyMessage(boolean usingLegacyMessage) {
        this.usingLegacyMessage = usingLegacyMessage;
    }

    /**
     * Interns the full dump, which includes each app record's own toString output.
     */
    @Override
    public String toString() {
        String threatsString = threats.toString();
        return ("Title: " + title + "\t" +
                "Message: " + message + "\t" +
                "CategoryName: " + categoryName + "\t" +
                "CategoryValue: " + categoryValue + "\t" +
                "ThreatPolicy: " + threatPolicy + "\t" +
                "IncludedAppName: " + includedAppName + "\t" +
                "UsingLegacyMessage: " + usingLegacyMessage + "\n" +
                "Threats: " + threatsString).intern();
    }
}
