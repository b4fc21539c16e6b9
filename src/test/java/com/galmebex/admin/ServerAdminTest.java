package com.galmebex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The window program's start and its tree, against the stand-in admin server. */
public class ServerAdminTest {
   @BeforeClass
   public static void open() throws Exception {
      AdminWindow.open();
   }

   @Test
   public void savedLoginIsRestoredWithItsEngines() throws Exception {
      NASSvrNode svr = (NASSvrNode)AdminWindow.node("nas1", 2);
      assertNotNull(svr);
      assertEquals(3, svr.processList.size());
      assertTrue(AdminWindow.frame.isVisible());
   }
}
