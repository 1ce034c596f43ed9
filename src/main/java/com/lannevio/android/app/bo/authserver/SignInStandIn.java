package com.lannevio.android.app.bo.authserver;

import com.lannevio.android.app.AppSettings;

import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for the broker's sign-in (auth) server, which is not part of this project: it answers
 * the company info of the brokerage codes it knows, and null (an unknown code) for any other. The
 * addresses it hands out are this machine's servers, as the settings (AppSettings.servers, from
 * assets/servers.properties) name them: "primary.example" the mobile service, "trade.live" and
 * "trade.demo" the trade link for live and demo accounts.
 */
public final class SignInStandIn {
  /** The brokerage codes it knows, each with the company's name in English, simplified and traditional Chinese. */
  private static final String[][] COMPANIES = {
      { "BROKER01", "Demo Brokerage", "演示经纪", "演示經紀" },
  };

  /** The company info of the brokerage code (any case), or null when the code is unknown. */
  public static CompanyInfoObject getCompanyInfo(String code) {
    for (String[] company : COMPANIES) {
      if (company[0].equals(code.trim().toUpperCase(Locale.ROOT))) {
        return companyInfo(company);
      }
    }
    return null;
  }

  private static CompanyInfoObject companyInfo(String[] company) {
    String service = "http://" + AppSettings.servers.getProperty("primary.example");

    CompanyInfoSummary summary = new CompanyInfoSummary();
    summary.setId(company[0]);
    summary.setNameEN(company[1]);
    summary.setNameSC(company[2]);
    summary.setNameTC(company[3]);

    CompanyInfo info = new CompanyInfo();
    info.setLiveEnable(true);
    info.setDemoEnable(true);
    info.setBiometricLoginEnable(true);
    info.setForgotPasswordEnable(true);
    info.setForgotPasswordUrl(service + "/mobile_service/forgotPassword?ptype=PRODUCTION&");
    info.setForgotPasswordUrlSC(service + "/mobile_service/forgotPassword?ptype=PRODUCTION&");
    info.setForgotPasswordUrlTC(service + "/mobile_service/forgotPassword?ptype=PRODUCTION&");
    info.setDemoForgotPasswordEnable(true);
    info.setDemoForgotPasswordUrl(service + "/mobile_service/forgotPassword?ptype=DEMO&");
    info.setDemoForgotPasswordUrlSC(service + "/mobile_service/forgotPassword?ptype=DEMO&");
    info.setDemoForgotPasswordUrlTC(service + "/mobile_service/forgotPassword?ptype=DEMO&");
    info.setDemoRegistrationEnable(true);
    info.setDemoRegistrationUrl(service + "/mobile_service/demoRegistration?lang=EN");
    info.setDemoRegistrationUrlSC(service + "/mobile_service/demoRegistration?lang=SC");
    info.setDemoRegistrationUrlTC(service + "/mobile_service/demoRegistration?lang=TC");

    CompanyInfoSettings settings = new CompanyInfoSettings();
    settings.setFxServerConnection(Arrays.asList(serverList("trade.live")));
    settings.setFxServerConnectionDemo(Arrays.asList(serverList("trade.demo")));
    settings.setMobileServiceConnection(Arrays.asList(service));
    CompanyInfoSecret secret = new CompanyInfoSecret();
    secret.setSettings(settings);

    CompanyInfoObject answer = new CompanyInfoObject();
    answer.setCompanyInfoSummary(summary);
    answer.setCompanyInfo(info);
    answer.setCompanyInfoSecret(secret);
    return answer;
  }

  /** The trade servers the settings name for the key, as a server list ({"server_conn": [{ip, port}]}). */
  private static String serverList(String key) {
    String[] address = AppSettings.servers.getProperty(key).split(":");
    return "{\"server_conn\":[{\"ip\":\"" + address[0] + "\",\"port\":\"" + address[1] + "\"}]}";
  }
}
