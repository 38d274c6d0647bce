package com.template.edit.videoeditor.pojo;

import java.util.List;

/**
 * What a template card shows of a material: its cover picked for the card height, the cover and
 * image descriptions, the keywords to highlight, the tag shown as title, the corner badge
 * (1 new, 2 hot), its category type and whether it is an MV template.
 */
public interface MaterialDisplayInfo {
    String getMultPreImg(MultiResChooser multiResChooser);

    String coverDesc();

    String imgDesc();

    List<String> keywords();

    String tag();

    int subscript();

    String cateType();

    boolean isMvMaster();
}
