/*
 * Declares attachment storage by record id and file path. AttachmentAndroidDAO implements it,
 * returning lists of AttachmentInfo, or record ids as Long values for findRecordIdsByPath.
 */
package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.AttachmentInfo;

public interface AttachmentDAO extends BaseDAO {
    
    public long createAttachment(AttachmentInfo attachment);
    
    public List getAllAttachments();
    
    public List getAttachmentsByRecordId(long recordId);
    
    public List findRecordIdsByPath(String path);
    
    public int countAttachments();
    
    public void deleteAttachment(long rowId);
    
    public List getColumnNames();
    
    public void deleteAttachmentsByRecordId(long recordId);
    
}
