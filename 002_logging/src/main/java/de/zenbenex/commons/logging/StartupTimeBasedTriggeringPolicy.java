package de.zenbenex.commons.logging;

import ch.qos.logback.core.rolling.TriggeringPolicyBase;

import java.io.File;

/**
 * Triggers a rollover once, on the first event after the application is started, to prevent appending to the "old" log files
 */
public class StartupTimeBasedTriggeringPolicy<E> extends TriggeringPolicyBase<E>
{
  /**
   * "true" until the first rollover is triggered, then "false"
   */
  private static boolean doRolling = true;

  /**
   * The flag is static, so only the very first event across every instance of this policy triggers
   * rollover.
   */
  @Override
  public boolean isTriggeringEvent(File activeFile, final E event)
  {
    if (doRolling)
    {
      doRolling = false;
      return true;
    }
    return false;
  }
}
