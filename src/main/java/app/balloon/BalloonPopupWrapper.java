/*
 * Builds one BalloonPopup from a BalloonPopupOptions. The constructor fills a
 * BalloonPopupStyleBuilder from the options, builds the style once and projects the WGS84
 * position. It then creates the popup with the options' id, visibility, rotation and a meta data
 * entry. BalloonPopupManager keys its maps on getLayerName and getPopupId, and reads the meta data
 * entry back when a popup is pressed.
 */
package app.balloon;

import com.rallevia.core.MapPos;
import com.rallevia.core.Variant;
import com.rallevia.graphics.Color;
import com.rallevia.projections.Projection;
import com.rallevia.styles.BalloonPopupMargins;
import com.rallevia.styles.BalloonPopupStyle;
import com.rallevia.styles.BalloonPopupStyleBuilder;
import com.rallevia.vectorelements.BalloonPopup;

import app.map.overlay.BalloonPopupOptions;

import java.util.List;

public class BalloonPopupWrapper {

    public final Projection projection;
    public BalloonPopupStyleBuilder styleBuilder;
    public BalloonPopupStyle style;
    public MapPos position;
    public BalloonPopup popup;
    public String layerName;

    public BalloonPopupWrapper(BalloonPopupOptions popupOptions, Projection projection) {
        this.projection = projection;
        // The meta key doubles as the layer name, so the manager stores the popup under the same
        // outer key whether it arrives through createPopup or putPopup.
        this.layerName = popupOptions.getMetaKey();
        this.styleBuilder = new BalloonPopupStyleBuilder();
        styleBuilder.setAttachAnchorPoint((float) popupOptions.getAnchorX(), (float) popupOptions.getAnchorY());
        styleBuilder.setPlacementPriority(popupOptions.getPlacementPriority());
        styleBuilder.setScaleWithDPI(popupOptions.isScaleWithDPI());
        styleBuilder.setHideIfOverlapped(popupOptions.isHideIfOverlapped());
        styleBuilder.setCausesOverlap(popupOptions.isCauseOverlap());

        // A code of -1 keeps the builder's default colour. The long code is cast to int, which
        // keeps its low 32 bits, so 0xFFFF0000L becomes -65536. 0xFFFFFFFFL is not equal to the
        // long -1, so it passes the check and reaches Color as the int -1.
        if (popupOptions.getStrokeColorCode() != -1) {
            Color strokeColor = new Color((int) popupOptions.getStrokeColorCode());
            styleBuilder.setStrokeColor(strokeColor);
        }
        styleBuilder.setStrokeWidth(popupOptions.getStrokeWidth());
        styleBuilder.setTriangleHeight(popupOptions.getTriangleHeight());
        styleBuilder.setTriangleWidth(popupOptions.getTriangleWidth());
        styleBuilder.setCornerRadius(popupOptions.getCornerRadius());
        // Each margin list must hold at least four values, passed to BalloonPopupMargins in index
        // order 0 to 3. A shorter list throws IndexOutOfBoundsException and a null list throws
        // NullPointerException.
        List<Integer> buttonMargins = popupOptions.getButtonMargins();
        BalloonPopupMargins margins = new BalloonPopupMargins(
                buttonMargins.get(0),
                buttonMargins.get(1),
                buttonMargins.get(2),
                buttonMargins.get(3)
        );
        styleBuilder.setButtonMargins(margins);
        if (popupOptions.getCenterBackgroundColorCode() != -1) {
            Color backgroundColor = new Color((int) popupOptions.getCenterBackgroundColorCode());
            styleBuilder.setColor(backgroundColor);
        }
        styleBuilder.setTitleWrap(popupOptions.isTitleWrap());
        styleBuilder.setTitleFontSize(popupOptions.getTitleFontSize());
        String titleField = popupOptions.getTitleField();
        List<Integer> titleMargins = popupOptions.getTitleMargins();
        BalloonPopupMargins tM = new BalloonPopupMargins(
                titleMargins.get(0),
                titleMargins.get(1),
                titleMargins.get(2),
                titleMargins.get(3)
        );
        styleBuilder.setTitleMargins(tM);
        if (popupOptions.getTitleColorCode() != -1) {
            Color titleColor = new Color((int) popupOptions.getTitleColorCode());
            styleBuilder.setTitleColor(titleColor);
        }
        styleBuilder.setDescriptionWrap(popupOptions.isDescriptionWrap());
        styleBuilder.setDescriptionFontSize(popupOptions.getDescriptionFontSize());
        String descriptionField = popupOptions.getDescriptionField();
        List<Integer> descMargins = popupOptions.getDescriptionMargins();
        BalloonPopupMargins dM = new BalloonPopupMargins(
                descMargins.get(0),
                descMargins.get(1),
                descMargins.get(2),
                descMargins.get(3)
        );
        styleBuilder.setDescriptionMargins(dM);
        if (popupOptions.getDescriptionColorCode() != -1) {
            Color descColor = new Color((int) popupOptions.getDescriptionColorCode());
            styleBuilder.setDescriptionColor(descColor);
        }
        List<Integer> rMargins = popupOptions.getRightMargins();
        BalloonPopupMargins rm = new BalloonPopupMargins(
                rMargins.get(0),
                rMargins.get(1),
                rMargins.get(2),
                rMargins.get(3)
        );
        styleBuilder.setRightMargins(rm);
        if (popupOptions.getRightBackgroundColorCode() != -1) {
            Color rightColor = new Color((int) popupOptions.getRightBackgroundColorCode());
            styleBuilder.setRightColor(rightColor);
        }

        // Images are set only when a bitmap is present. The manager calls releaseBitmaps on these
        // options only after this constructor returns.
        if (popupOptions.getRightBitmap() != null) {
            styleBuilder.setRightImage(popupOptions.getRightBitmap());
        }

        List<Integer> lMargins = popupOptions.getLeftMargins();
        BalloonPopupMargins lm = new BalloonPopupMargins(
                lMargins.get(0),
                lMargins.get(1),
                lMargins.get(2),
                lMargins.get(3)
        );
        styleBuilder.setLeftMargins(lm);
        if (popupOptions.getLeftBackgroundColorCode() != -1) {
            Color leftColor = new Color((int) popupOptions.getLeftBackgroundColorCode());
            styleBuilder.setLeftColor(leftColor);

        }
        if (popupOptions.getLeftBitmap() != null) {
            styleBuilder.setLeftImage(popupOptions.getLeftBitmap());
        }

        // Built once, after every setter above, so the popup receives the complete style. The
        // style is built only here.
        this.style = styleBuilder.buildStyle();

        double latitude = popupOptions.getLatitude();
        double longitude = popupOptions.getLongitude();
        // MapPos takes x then y, so longitude goes first. fromWgs84 then converts the point into
        // the projection's coordinates before the popup is placed.
        this.position = new MapPos(longitude, latitude);
        position = projection.fromWgs84(position);
        this.popup = new BalloonPopup(position, style, titleField, descriptionField);
        popup.setId(popupOptions.getBalloonPopupId());
        popup.setVisible(popupOptions.isVisible());
        popup.setRotation((float) popupOptions.getRotation());
        // Stores the id as text under the meta key; for example, id 42 becomes "42".
        // BalloonPopupManager.onPopupPressed finds the popup's layer by this key and parses the id
        // back.
        popup.setMetaDataElement(
                popupOptions.getMetaKey(),
                Variant.fromString(String.valueOf(popupOptions.getBalloonPopupId()))
        );
    }


    public BalloonPopup getPopup() {
        return this.popup;
    }

    public long getPopupId() {
        // Reads back the id set on the popup in the constructor, which is the options' balloon
        // popup id.
        return this.popup.getId();
    }

    public String getLayerName() {
        return this.layerName;
    }

}
