package com.caldetor;

import com.caldetor.ui.LogonForm;
import com.caldetor.ui.MainMenuForm;

import org.junit.Test;

public class LogonTest {

    @Test
    public void mainMenuLogOnOpensTheLogonFormAndBackReturns() {
        Emu.start();
        MainMenuForm menu = Emu.screen(MainMenuForm.class);
        Emu.press("Log on");
        Emu.screen(LogonForm.class);
        Emu.press("Back");
        org.junit.Assert.assertSame(menu, Emu.screen(MainMenuForm.class));
    }
}
