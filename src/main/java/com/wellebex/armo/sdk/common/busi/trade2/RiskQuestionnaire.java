/*
 * Fetches a risk questionnaire through function 28339. Setters put client, fund account,
 * organ_flag, session and operator fields into the inherited dataset. Getters read the question
 * number, kind and text plus the choice, choice text and choice score. Setters add their column,
 * append one row only if the dataset is empty and write the string, so the inputs share one row in
 * any call order. With no dataset, setters are skipped and getters return empty strings.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class RiskQuestionnaire extends EntrustRequest
{
    public String getChoiceScore()
    {
        // choice_score comes back as a string, so a caller that adds up scores has to convert it.
        return dataset != null ? dataset.getString("choice_score") : "";
    }

    public String getChoiceText()
    {
        return dataset != null ? dataset.getString("choice_text") : "";
    }

    public String getQuestionChoice()
    {
        return dataset != null ? dataset.getString("question_choice") : "";
    }

    public String getQuestionKind()
    {
        return dataset != null ? dataset.getString("question_kind") : "";
    }

    public String getQuestionNo()
    {
        return dataset != null ? dataset.getString("question_no") : "";
    }

    public String getQuestionText()
    {
        return dataset != null ? dataset.getString("question_text") : "";
    }

    public RiskQuestionnaire(byte[] data)
    {
        super(data);
        // Sets 28339 after the parent has taken the bytes, matching the number the no-argument
        // constructor passes.
        setFunctionId(28339);
    }

    public RiskQuestionnaire()
    {
        super(28339);
    }

    @Override
    public void setBranchNo(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("branch_no");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("branch_no", str);
        }
    }

    @Override
    public void setClientId(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("client_id");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("client_id", str);
        }
    }

    @Override
    public void setEntrustSafety(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("entrust_safety");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("entrust_safety", str);
        }
    }

    @Override
    public void setFundAccount(String str)
    {
        if (dataset != null)
        {
            // fund_account is only an input here; this class defines no getter for it.
            dataset.addColumn("fund_account");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("fund_account", str);
        }
    }

    @Override
    public void setOpEntrustWay(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("op_entrust_way");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("op_entrust_way", str);
        }
    }

    @Override
    public void setOpStation(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("op_station");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("op_station", str);
        }
    }

    public void setOrganFlag(String str)
    {
        if (dataset != null)
        {
            // organ_flag is specific to this request and overrides nothing, but it still writes
            // into the shared single row.
            dataset.addColumn("organ_flag");
            // Checking for zero rows keeps a single row: the first setter appends it and every
            // later one writes into it.
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("organ_flag", str);
        }
    }

    @Override
    public void setPassword(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("password");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("password", str);
        }
    }

    @Override
    public void setSessionNo(String str)
    {
        if (dataset != null)
        {
            // The session goes into the column SessionNo here, as in every other request.
            dataset.addColumn("SessionNo");
            // An empty dataset gets its row here, so setSessionNo can be the first setter called.
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("SessionNo", str);
        }
    }
}
