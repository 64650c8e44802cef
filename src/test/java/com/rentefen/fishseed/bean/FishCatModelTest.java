/*
 * Builds a FishCatModel by hand and checks how its id, name and child list read back before and
 * after varieties are set.
 */
package com.rentefen.fishseed.bean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The filter tab's category model: its varieties behind a pre-selected "不限" entry. */
public class FishCatModelTest {

    /**
     * Sets only an id, given as a string and read back as a number, and a name.
     */
    private static FishVarModel variety(String id, String name) {
        FishVarModel v = new FishVarModel();
        v.setId(id);
        v.setVarietyName(name);
        return v;
    }

    @Test
    public void varietiesComeAfterAPreselectedAnyEntryAndOnlyWhenThereAreSome() {
        FishCatModel category = new FishCatModel();
        category.setId("1102");
        category.setCategoryName("鲫鱼");
        assertEquals(1102, category.getId());
        assertEquals("鲫鱼", category.getItemName());
        // With no varieties set, the child list is empty and has no 不限 entry either.
        assertTrue(category.getChildList().isEmpty());

        List<FishVarModel> varieties = new ArrayList<>();
        varieties.add(variety("5002", "中科5号鲫"));
        varieties.add(variety("5003", "异育银鲫"));
        category.setChildren(varieties);
        // The children are checked after the caller's list is cleared, so the model's child list
        // does not share that list object.
        varieties.clear();

        List<?> children = category.getChildList();
        // Two varieties give three children: 不限 at index 0 with id -1 and selection status 1, then
        // the varieties in the order given.
        assertEquals(3, children.size());
        FishVarModel any = (FishVarModel) children.get(0);
        assertEquals("不限", any.getItemName());
        assertEquals(-1, any.getId());
        assertEquals(1, any.getSelecteStatus());
        assertEquals("中科5号鲫", ((FishVarModel) children.get(1)).getItemName());
        assertEquals(5003, ((FishVarModel) children.get(2)).getId());
    }
}
