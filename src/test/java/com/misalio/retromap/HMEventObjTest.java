/*
 * Checks that HMEventObj hands each notifyObservers call to every observer registered through
 * addObserver. Each observer reads the change type from the event object and the optional argument
 * from the call.
 */
package com.misalio.retromap;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;

public class HMEventObjTest {

    @Test
    public void everyObserverGetsEachNotificationWithItsType() {
        HMEventObj ev = new HMEventObj();
        List<String> seen = new ArrayList<String>();
        Observer a = (o, arg) -> seen.add("a:" + ((HMEventObj) o).getChangeType());
        Observer b = (o, arg) -> seen.add("b:" + ((HMEventObj) o).getChangeType() + ":" + arg);
        ev.addObserver(a);
        ev.addObserver(b);
        ev.setChangeType("GRP_CHANGES_BEGUN");
        ev.notifyObservers();
        ev.setChangeType("NEW_HP_XORIGIN");
        ev.notifyObservers(Integer.valueOf(7));
        // Two notifications times two observers gives four entries. The first call passes no
        // argument, so b sees null.
        assertEquals(4, seen.size());
        assertTrue(seen.contains("a:GRP_CHANGES_BEGUN"));
        assertTrue(seen.contains("b:GRP_CHANGES_BEGUN:null"));
        assertTrue(seen.contains("a:NEW_HP_XORIGIN"));
        assertTrue(seen.contains("b:NEW_HP_XORIGIN:7"));
    }
}
