/*
 * Keeps one client record per fund account in a static map, created on first lookup with fixed
 * data (account 10001 starts with rights "0e", any other account with "0"), and registers the
 * services with TradeDesk once per JVM through install. The 415 answer, registered under
 * subsystems 103 and 112, combines that record with the desk's account and the corp_risk_level of
 * the desk's own 103/272 answer, and takes the age from the id number's yyyyMMdd digits. Service
 * 207 rejects an empty request and appends each requested right not already held. Service 28384
 * stores a "prodta_no/prod_code" key, and 28385 returns its one row only when that key is stored.
 */
package com.wellebex.stub.macs;

import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the MACS stand-in (subsystem 103): the client's own data kept per account - client info
 * (415) with the rights the account holds, the rights' signing (207: the electronic signing
 * agreement adds its right "e"), the beneficiary (28952), and the OTC products' electronic
 * contracts: the signed-contract query (28385, one row once signed) and the signing (28384).
 */
public final class ClientInfoDesk {

    /** The data a client gave at account opening; rights change as agreements are signed. */
    static final class Client {
        final String idNo, mobile, address, zipcode, openDate;
        String rights;
        final Set<String> contracts = new HashSet<String>();

        Client(String idNo, String mobile, String address, String zipcode, String openDate, String rights) {
            this.idNo = idNo;
            this.mobile = mobile;
            this.address = address;
            this.zipcode = zipcode;
            this.openDate = openDate;
            this.rights = rights;
        }
    }

    private static final Map<String, Client> CLIENTS = new HashMap<String, Client>();
    private static boolean installed;

    private ClientInfoDesk() {
    }

    static synchronized Client client(TradeDesk.Account a) {
        Client c = CLIENTS.get(a.fundAccount);
        if (c == null) {
            // 10001 signed the electronic signing agreement (right "e") when it opened; 10002 did not
            c = "10001".equals(a.fundAccount)
                    ? new Client("330106198001011234", "13800010001", "杭州市西湖区文三路1号", "310012", "20150105", "0e")
                    : new Client("330106199002022345", "13800010002", "杭州市滨江区江南大道2号", "310051", "20200310", "0");
            CLIENTS.put(a.fundAccount, c);
        }
        return c;
    }

    /** Whole years since the birth date the id number carries (its digits 7-14, yyyyMMdd). */
    static int age(String idNo) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        int born = Integer.parseInt(idNo.substring(6, 14));
        int md = (now.get(java.util.Calendar.MONTH) + 1) * 100 + now.get(java.util.Calendar.DAY_OF_MONTH);
        return now.get(java.util.Calendar.YEAR) - born / 10000 - (md < born % 10000 ? 1 : 0);
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        // 415 of the normal and the credit subsystem (the suitability checks ask 112/415 for credit accounts)
        TradeDesk.Service info = new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                Client c = client(a);
                // the suitability level as the desk's 272 answers it
                IDataset risk = desk.handle(103, 272, req);
                String level = TradeDesk.str(risk, "corp_risk_level");
                DefaultDataset ds = TradeDesk.table("client_id", "fund_account", "client_name", "client_type", "client_status",
                        "organ_prop", "organ_flag", "id_kind", "id_no", "id_status", "id_address", "address", "zipcode",
                        "city", "province", "nationality", "mobiletelephone", "mobile_phone", "phonecode", "e_mail", "open_date",
                        "benefit_person", "account_control_person", "combi_no_crdt", "risk_info", "corp_risk_level", "client_age", "client_rights", "error_no", "error_info");
                synchronized (ClientInfoDesk.class) {
                    TradeDesk.row(ds, a.fundAccount, a.fundAccount, a.clientName, "0", "0", "0", "0", "0", c.idNo, "0",
                            c.address, c.address, c.zipcode, "杭州市", "浙江省", "CHN", c.mobile, c.mobile, "0571", "",
                            c.openDate, a.clientName, a.clientName, "无", level, level, age(c.idNo), c.rights, "0", "");
                }
                return ds;
            }
        };
        TradeDesk.register(103, 415, info);
        TradeDesk.register(112, 415, info);
        TradeDesk.register(103, 207, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                Client c = client(desk.account(req));
                String add = TradeDesk.str(req, "client_rights");
                if (add.length() == 0) {
                    throw new TradeDesk.Failure("-71", "权限不能为空");
                }
                synchronized (ClientInfoDesk.class) {
                    for (char r : add.toCharArray()) {
                        if (c.rights.indexOf(r) < 0) {
                            c.rights += r;
                        }
                    }
                    DefaultDataset ds = TradeDesk.table("client_rights", "error_no", "error_info");
                    TradeDesk.row(ds, c.rights, "0", "");
                    return ds;
                }
            }
        });
        TradeDesk.register(103, 28952, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                DefaultDataset ds = TradeDesk.table("benefit_person", "account_control_person");
                TradeDesk.row(ds, a.clientName, a.clientName);
                return ds;
            }
        });
        TradeDesk.register(103, 28385, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                String key = TradeDesk.str(req, "prodta_no") + "/" + TradeDesk.str(req, "prod_code");
                DefaultDataset ds = TradeDesk.table("prod_code", "prodta_no", "econtract_id", "contract_status", "econtract_status");
                synchronized (ClientInfoDesk.class) {
                    if (client(a).contracts.contains(key)) {
                        TradeDesk.row(ds, TradeDesk.str(req, "prod_code"), TradeDesk.str(req, "prodta_no"),
                                "EC" + a.fundAccount + TradeDesk.str(req, "prod_code"), "1", "1");
                    }
                }
                return ds;
            }
        });
        TradeDesk.register(103, 28384, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                TradeDesk.Account a = desk.account(req);
                if (TradeDesk.str(req, "prod_code").length() == 0) {
                    throw new TradeDesk.Failure("-72", "产品代码不能为空");
                }
                synchronized (ClientInfoDesk.class) {
                    client(a).contracts.add(TradeDesk.str(req, "prodta_no") + "/" + TradeDesk.str(req, "prod_code"));
                }
                DefaultDataset ds = TradeDesk.table("sign_result", "econtract_id");
                TradeDesk.row(ds, "1", "EC" + a.fundAccount + TradeDesk.str(req, "prod_code"));
                return ds;
            }
        });
    }
}
