CREATE PROCEDURE dw.p_load_order(IN p_date VARCHAR(8))
BEGIN
  DECLARE v_cnt INT DEFAULT 0;
  TRUNCATE TABLE dw.stg_order;
  SET @sql = 'INSERT INTO dw.stg_order SELECT * FROM ods.t_order WHERE order_dt = ''' || p_date || '''';
  PREPARE stmt FROM @sql;
  EXECUTE stmt;
  DEALLOCATE PREPARE stmt;
  SET @sql = 'INSERT INTO dw_order SELECT o.order_id, o.cust_id, o.amt, o.order_dt, c.cust_name FROM dw.stg_order o, t_cust@crm_link c WHERE o.cust_id = c.cust_id';
  PREPARE stmt FROM @sql;
  EXECUTE stmt;
  SELECT COUNT(*) INTO v_cnt FROM dw_order;
  COMMIT;
END;
